/*
 * Share board, drawn at full width and content height, that posts a video or an info item to
 * WeChat chat or Moments through the Umeng social SDK. onCreate reads the target url, title, text,
 * cover and type extras and builds the media once. "video" gets a UMVideo of the target url.
 * "info" gets a UMImage from the cover url, or from the bundled logo when there is no cover. Each
 * platform button logs an analytics event, builds a ShareAction with that media and the text
 * fields, and closes the board.
 */
package com.weldevo.train.settings;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.train.BaseActivity;
import com.weldevo.train.R;
import com.weldevo.train.platform.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * ShareCallback is given this activity, so share outcomes are reported against it.
	 */
	private UMShareListener shareListener = new ShareCallback(this);
	private String targetUrl; //目标网址
	private String title ; // 标题
	private  String text; //文字内容
    private String coverUrl;    
	private String shareType;

	private UMVideo videoMedia;
	private UMImage imageMedia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_board);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.rl_wechat).setOnClickListener(this);
		findViewById(R.id.rl_wechat_circle).setOnClickListener(this);
		// The extra key is "targeUrl" as spelled; callers must use that exact key.
		targetUrl = getIntent().getStringExtra("targeUrl");
		title = getIntent().getStringExtra("title");
		text  = getIntent().getStringExtra("text");
		coverUrl  = getIntent().getStringExtra("cover");
	    shareType = getIntent().getStringExtra("type");
		// Only one of videoMedia and imageMedia is ever set, and which one follows shareType. Any
		// other type leaves both null, and the buttons then only close the board.
		switch(shareType){
		case "video":
			videoMedia = new UMVideo(targetUrl);
			break;
		case "info":
			// An empty cover falls back to the logo drawable decoded from resources, so an info
			// share always carries an image.
			if(StringUtils.isEmpty(coverUrl)){
				imageMedia = new UMImage(this,
						BitmapFactory.decodeResource(getResources(), R.drawable.logo));
				}else{
					imageMedia = new UMImage(this, coverUrl);
				}
			break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_share:
			finish();
			break;
		case R.id.rl_wechat:
			MobclickAgent.onEvent(this, "微信分享");
			// The branch is chosen by shareType, so it uses the same media object that onCreate
			// prepared.
			if(shareType.equals("video")){
				 new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
			     .setCallback(shareListener).withMedia(videoMedia).withTitle(title)
			     .withText(text).withTargetUrl(targetUrl)
			     .share();
				}else if(shareType.equals("info")){
					new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
				     .setCallback(shareListener).withMedia(imageMedia).withTitle(title)
				     .withText(text).withTargetUrl(targetUrl)
				     .share();
				}
			// finish runs right after share() returns; the outcome arrives later through
			// shareListener.
			finish();
			break;
		// Same as the chat branch, but it targets the WEIXIN_CIRCLE platform and logs its own
		// analytics event.
		case R.id.rl_wechat_circle:
			MobclickAgent.onEvent(this, "微信朋友圈分享");
			if(shareType.equals("video")){
				new ShareAction(ShareActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
			    .setCallback(shareListener).withMedia(videoMedia).withTitle(title)
			    .withText(text).withTargetUrl(targetUrl)
			    .share();
			}else if(shareType.equals("info")){
				new ShareAction(ShareActivity.this)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
			    .setCallback(shareListener).withMedia(imageMedia).withTitle(title)
			    .withText(text).withTargetUrl(targetUrl)
			    .share();
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share SDK complete a flow that returns through an
		// activity result, and then call shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
