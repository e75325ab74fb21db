// Stand-in for the DsState v2 tracking SDK's request, outside code: the player and game ids of a session event.
package com.dsstate.v2.vo;

public class RequestVo {
    private String usersId;
    private String gameId;

    public void setvUsersid(String usersId) {
        this.usersId = usersId;
    }

    public void setvGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        return "user=" + usersId + " game=" + gameId;
    }
}
