// Stand-in for the China Telecom exit SDK's callback, outside code: how its exit dialog answers.
package cn.play.dserv;

public interface ExitCallBack {
    void exit();

    void cancel();
}
