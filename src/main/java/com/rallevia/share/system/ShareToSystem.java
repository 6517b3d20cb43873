/*
 * Shares a title, text with a link, a local image or a local video, described by a JSON string,
 * either through a Facebook link share or through the Android system chooser. The JSON fields are
 * read with optString, so an absent key or a parse failure leaves that field as an empty string. A
 * link share (shareType "1") goes to ShareToFacebook only when the Facebook app is installed and
 * the ShareFirstFacebook manifest meta-data reads true. Every other case builds an ACTION_SEND
 * intent, and the chooser reports the picked target as a broadcast to
 * ShareSDK.UUSystemShareReceiver.
 */
package com.rallevia.share.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rallevia.share.ShareSDK;
import com.rallevia.share.facebook.ShareToFacebook;
import com.rallevia.share.listener.SDKShareListener;
import com.rallevia.share.utils.Constant;
import com.rallevia.share.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ShareToSystem {

    public void SDKShareBySystem(Activity activity, String jsonshare, final SDKShareListener listener) {
        // Null or empty input returns at once, without calling the listener.
        if(TextUtils.isEmpty(jsonshare)){
            return;
        }
        String title = "";
        String content = "";
        String imagePath = "";
        String videoPath = "";
        String shareType = "";

        String shareUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonshare);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            imagePath = jsonObject.optString("imagePath");
            videoPath = jsonObject.optString("videoPath");
            shareType = jsonObject.optString("shareType");
            shareUrl = jsonObject.optString("shareUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(Constant.TAG,"SDKShareBySystem title: "+title);
        Log.d(Constant.TAG,"SDKShareBySystem content: "+content);
        Log.d(Constant.TAG,"SDKShareBySystem imagePath: "+imagePath);
        Log.d(Constant.TAG,"SDKShareBySystem videoPath: "+videoPath);
        Log.d(Constant.TAG,"SDKShareBySystem shareType: "+shareType);
        Log.d(Constant.TAG,"SDKShareBySystem shareUrl: "+shareUrl);
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key, which
        // getMetaParam returns as "", gives false and skips Facebook.
        boolean sharefb = Boolean.valueOf(Utils.getMetaParam(activity, "ShareFirstFacebook"));
        //如果分享类型是链接，并且手机已经安装Facebook，那么优先走Facebook分享连接
        if(Utils.isPackageInstalled(activity,"com.facebook.katana") && shareType.equalsIgnoreCase("1") && sharefb){
            ShareToFacebook shareToFacebook = new ShareToFacebook();
            shareToFacebook.FBShareContentURL(activity, content, shareUrl, listener);
        }else {
            //系统分享
            //低版本手机不支持调用系统分享
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Toast.makeText(activity, "Your phone system does not support!", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (shareType.equalsIgnoreCase("1")) {
                    shareIntent.setType("text/plain");
                    // Text and link are joined with no separator: content "abc" and shareUrl "xyz"
                    // send "abcxyz".
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content + shareUrl);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                } else if (shareType.equalsIgnoreCase("2")) {
                    //分享本地图片
                    File file = new File(imagePath);
                    // A missing file is reported through the catch as shareFail, with no chooser.
                    if (file.exists() && file.isFile()) {
                        shareIntent.setType("image/*");
                        // The authority must match a FileProvider declared for this app;
                        // getUriForFile throws for an unknown authority or a path outside its
                        // configured roots, and the catch turns that into shareFail.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        throw new FileNotFoundException(imagePath);
                    }
                } else if (shareType.equalsIgnoreCase("3")) {
                    //分享本地视频
                    File file = new File(videoPath);
                    if (file.exists() && file.isFile()) {
                        shareIntent.setType("video/*");
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        throw new FileNotFoundException(videoPath);
                    }
                }
                //创建分享对话框
                Intent chooserIntent = null;
                //指定处理分享对话框消息的接收器
                PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), Constant.SHARE_REQUEST_CODE, new Intent(activity.getApplicationContext(), ShareSDK.UUSystemShareReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                chooserIntent = Intent.createChooser(shareIntent, title, pi.getIntentSender());
                // Started for result under SHARE_REQUEST_CODE, so the activity's onActivityResult
                // sees 1001 when the chooser closes.
                activity.startActivityForResult(chooserIntent, Constant.SHARE_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // Failures are reported with an empty error string.
                    listener.shareFail("");
                }
            }
        }

    }

}
