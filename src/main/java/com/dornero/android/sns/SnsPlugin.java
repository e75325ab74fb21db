/*
 * Posts a message with an optional image to a social network, and reads friend and follower lists.
 * postSnsMsg reports a tracking event and shrinks the image. sendSns then maps the type to a login
 * plugin and asks it for a token; SnsTokenCallback returns the token data to sendWithToken.
 * sendWithToken builds the parameters and uploads them, and TokenSendCallback handles the reply,
 * which can include a resend. Type 2 gets an error without any token request. The list methods
 * request a page only when the "user" plugin reports the user as authorized. The image is shrunk
 * in two stages: downsampling while decoding, then lowering JPEG quality until it is under 512
 * KiB.
 */
package com.dornero.android.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.s1.lib.plugin.leisure.interfaces.SnsAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class SnsPlugin extends SnsAbstract {
    private final static String TAG = "SnsPlugin";
    /**
     * 512 * 1024 = 524288 bytes. Images of at least this size are re-encoded at lower quality, and
     * smaller ones are kept as they are.
     */
    private final static int MAX_SIZE_BYTES = 512 * 1024;

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void postSnsMsg(Activity activity, int snsType, String content,
            byte[] image, String[] keys, String[] values,
            PluginCallback resultHandler) {

        // 1: sina, 3: qq
        if (snsType == 1) {
            // The start event is reported before the image is compressed or the type is checked,
            // so an unknown type still compresses the image before sendSns throws.
            DsStateAPI.onActionReportEvent(160055);
        } else if (snsType == 3) {
            DsStateAPI.onActionReportEvent(160057);
        }

        // This calls the one-argument overload. It returns null for a null image or for bytes that
        // cannot be decoded, and the post then goes on with a null image.
        image = compressImage(image);

        sendSns(activity, snsType, content, image, keys, values, resultHandler);

    }

    @Override
    public void postSnsMsg(Activity activity, int snsType, String content,
            byte[] image, PluginCallback resultHandler) {
        // Passing null arrays makes sendWithToken skip the extra key/value pairs.
        postSnsMsg(activity, snsType, content, image, null, null, resultHandler);
    }

    @Override
    public void clearSnsToken(int type) {
        String pluginName;
        // This is the same type-to-plugin mapping that sendSns uses. Any other type throws before
        // any plugin lookup.
        switch (type) {
            case 1:
                pluginName = "user_sina";
                break;
            case 2:
                pluginName = "user_renren";
                break;
            case 3:
                pluginName = "user_qq";
                break;
            default:
                throw new RuntimeException("unknown sns type, type=" + type);
        }
        // The cast picks the Context overload of getInstance. The plugin found is cast to
        // LoginInterface, so the named plugin must implement it.
        LoginInterface loginInterface = (LoginInterface) PluginManager.getInstance((Context) null).getPlugin(pluginName);
        loginInterface.clearSnsToken();
    }

    final void sendSns(final Activity activity, final int type, final String content,
            final byte[] image, final String[] keys, final String[] values,
            final PluginCallback resultHandler) {
        String pluginName;
        switch (type) {
            case 1:
                pluginName = "user_sina";
                break;
            case 2:
                pluginName = "user_renren";
                break;
            case 3:
                pluginName = "user_qq";
                break;
            default:
                throw new RuntimeException("unknown sns type, type=" + type);
        }

        // renren is not supported
        if (type == 2) {
            // The rejection comes after the mapping, so type 2 passes the switch and is refused
            // here. resultHandler is called directly, so it must not be null on this path.
            resultHandler.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultCode.ERROR, "not supported"
                    ));
        } else {
            LoginInterface loginInterface = (LoginInterface) PluginManager.getInstance((Context) null).getPlugin(pluginName);
            // The token callback carries every argument of the post, so the upload can resume when
            // the token arrives. If the token request fails, its result goes to resultHandler
            // unchanged.
            loginInterface.getSnsToken(activity, null, new SnsTokenCallback(this,
                    activity,
                    image, content, type, keys, values, resultHandler));
        }
    }

    final void sendWithToken(final Activity activity, final HashMap<String, Object> data,
            final byte[] image, final String content, final int snsType,
            final String[] keys, final String[] values, final PluginCallback resultHandler) {

        // The token data is copied first, so the fixed keys below overwrite any key of the same
        // name, and the caller's pairs, added last, overwrite both. For example, a "type" in the
        // token data becomes 0, but a caller pair "type"/"5" makes it "5".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.putAll(data);
        params.put("sns_type", snsType);
        params.put("type", 0);
        params.put("package", getApplicationContext().getPackageName());
        params.put("channel_id", ChannelManager.getInstance().getChannelId());

        // send_type is "1" when content has text and "2" when content is null or empty; content
        // itself is sent only in the first case.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
            params.put("send_type", "1");
        } else {
            params.put("send_type", "2");
        }

        // Pairs are added only when both arrays are non-null and the same length. A pair with an
        // empty key or an empty value is skipped. When the lengths differ, all pairs are dropped
        // with a warning, but the post is still sent.
        if (keys != null && values != null) {
            int length = keys.length;
            if (length == values.length) {
                for (int i = 0; i < length; i++) {
                    String key = keys[i];
                    String value = values[i];
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
            } else {
                Log.w(TAG, "keys & values, whose length are not equal");
            }
        }

        // TokenSendCallback gets the original arguments, including the already-compressed image,
        // so it can send the same post again after clearing an expired token.
        RequestHelper.upload("image/*", image, "sns/token_send",
                4352, params, new TokenSendCallback(
                        this,
                        snsType,
                        resultHandler,
                        activity,
                        content, image, keys, values));

    }

    @Override
    public void getSinaFollowers(Activity activity, int cursor, PluginCallback resultHandler) {
        // All three Sina list methods pass type 1 and differ only in the server method they
        // request.
        getSnsList(activity, "sns/getSinaFollowers", 1, cursor, resultHandler);
    }

    @Override
    public void getSinaFriends(Activity activity, int cursor, PluginCallback resultHandler) {
        getSnsList(activity, "sns/getSinaFriends", 1, cursor, resultHandler);
    }

    @Override
    public void getSinaBilateral(Activity activity, int cursor, PluginCallback resultHandler) {
        getSnsList(activity, "sns/getSinaBilateral", 1, cursor, resultHandler);
    }

    private void getSnsList(Activity activity, String method, int snsType, int cursor,
            final PluginCallback resultHandler) {
        // Types 2 and 3 pass this check, but only type 1 leads to a request, so for them
        // resultHandler is never called.
        if (snsType == 1 || snsType == 3 || snsType == 2) {
            if (snsType == 1) {
                getSinaFeed(activity, method, cursor, resultHandler);
            }

        } else {
            throw new RuntimeException("unexpected sns type, type=" + snsType);
        }
    }

    private void getSinaFeed(Activity activity, String method, int cursor,
            final PluginCallback resultHandler) {
        // Authorization is checked on the generic "user" plugin, not on the per-network login
        // plugin used for posting.
        UserInterface user = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        boolean isAuthorized = user.isAuthorized();
        if (isAuthorized) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The cursor goes to the server as a decimal string, for example 0 becomes "0".
            params.put("next_cursor", Integer.toString(cursor));
            RequestHelper.request("GET", method, params,
                    257, null, new FeedCallback(this, resultHandler));
        } else {
            if (resultHandler != null) {
                // The caller, if any, gets an ERROR result before the skip is logged, so it always
                // gets an answer on this path.
                resultHandler.onHandlePluginResult(new PluginResult2(
                        PluginResult2.ResultCode.ERROR, "not authorized!"
                        ));
            }
            LogUtil.info(TAG, "User not logged in, ignore method getSinaFeed()");
        }
    }

    private byte[] compressImage(byte[] image, int maxSize) {
        if (image.length >= maxSize) {
            ByteArrayInputStream fis = new ByteArrayInputStream(image);  
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, null);  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            while (baos.toByteArray().length >= maxSize) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options = options - 10;
                if (options < 0)
                    options = 0;
            }
            image = baos.toByteArray();
            try {
                baos.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return image;
    }
    /**
     * Only inputs of at least MAX_SIZE_BYTES are changed. The input is decoded and first encoded
     * as JPEG at quality 100. The loop then re-encodes while the output is still too large, using
     * quality 100 again, then 90, 80 and so on down to 0.
     */
    public byte[] compressImageQuality(byte[] image) {
        if (image.length >= MAX_SIZE_BYTES) {
            ByteArrayInputStream fis = new ByteArrayInputStream(image);  
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, null);  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
            int options = 100;  
            // The quality drops by 10 per pass after each encoding. The attempt at quality 0 sets
            // options to -10 and breaks, whatever size that attempt produced.
            while (baos.toByteArray().length >= MAX_SIZE_BYTES) {  
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  
                options -= 10;  
                if (options < 0) {
                    break;
                }
            }  
            byte[] toByteArray = baos.toByteArray();

            try {
                baos.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // options is negative only after the quality-0 attempt, and then the input bytes are
            // returned unchanged. If the first encoding was already under the limit, options stays
            // 100 and those re-encoded bytes are returned.
            if (options >= 0) {
                image = toByteArray;
            }
        }

        return image;
    }

    //压缩质量 压缩大小
    public byte[] compressImage(byte[] image ) {

        // If we have to resize this image, first get the natural bounds.
        if(image != null){
            // The same Options object is used for both decodes, so the header decode's output
            // fields are read before the real decode.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            //不去真的解析图片，只是获取图片的头部信息，包含宽高等；
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            // This is reset so the second decode builds a real bitmap; otherwise decodeByteArray
            // would return null and the compress call would throw.
            opts.inJustDecodeBounds=false;

            //得到图片的宽，高
            int width = opts.outWidth;
            int height =opts.outHeight;
            // The decoder reports -1 for width and height when the bytes are not a decodable
            // image, so null is returned.
            if(width==-1||height==-1){
                return null;
            }

            int b;
            // The sample size is the long side divided by 480, truncated. For example, a width of
            // 2000 gives 4, and decoding gives 500 px. A square image uses its side length, like a
            // portrait one.
            if (width > height && width > 480f) {
                b = (int) (width / 480f);
            } else if (width <= height && height > 480f) {
                b = (int) (height / 480f);
            } else {
                b = 1;
            }
            // Every branch above already gives at least 1 (for example 481 / 480 truncates to 1),
            // so this only keeps the sample size positive.
            b=(b>0)?b:1;

            // The decoder may round the sample size down to a power of two. A long side of 1500
            // gives 3, so it decodes at half size, 750 px.
            opts.inSampleSize = b;
            Bitmap resizeBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);

            ByteArrayOutputStream baos=new ByteArrayOutputStream();  
            // The bitmap is always re-encoded as JPEG at quality 100, so even a small PNG comes
            // back as JPEG bytes before the 512 KiB check.
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
            byte[] byteArray = compressImageQuality(baos.toByteArray());
            return byteArray;
        }else{
            return null;
        }	

    }
}
