/*
 * Base activity for screens that host a WebView. Subclasses assign webView and statusView, then
 * call initWebView to enable JavaScript, tag the user agent and install PageViewClient. loadUrl
 * loads only when the device reports Wi-Fi or mobile data and otherwise shows the error state. The
 * lifecycle callbacks forward resume, pause and destroy to the WebView, and the back key steps
 * back through the page history first. FullscreenChromeClient moves a video's custom view into the
 * decor view in landscape full screen and undoes this on hide, while PageViewClient shows or hides
 * the status view depending on load errors.
 */
package com.weldevo.train;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.weldevo.train.settings.update.NetworkInfo;
import com.weldevo.train.util.PreferenceUtil;

/** WebView基类封装 */
public class BaseWebViewActivity extends BaseActivity {

  /** The full-screen view of this activity's window. At most one is tracked at a time. */
  protected View fullScreenView;

  /**
   * Must be assigned by the subclass before initWebView; every use is null-checked, and onDestroy
   * clears it.
   */
  protected WebView webView;
  protected String url;
  protected StateViewHolder statusView;

  protected void initWebView() {
    if (webView != null) {
      webView.getSettings().setJavaScriptEnabled(true);

      // append the app marker to the user agent
      String userAgent = webView.getSettings().getUserAgentString();
      // The marker is appended to the default user agent, so pages can tell they run inside the
      // app.
      webView.getSettings().setUserAgentString(userAgent + "exampletrain");

      // set web view client
      webView.setWebViewClient(new PageViewClient());
    }
  }

  public void loadUrl(String url) {
    // Any network type other than Wi-Fi or mobile, including no connection, shows the error state
    // instead of loading. The url argument shadows the field and is not stored.
    NetworkInfo.NetWorkType networkType = NetworkInfo.getNetworkType(this);
    if ((networkType == NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI) ||
        (networkType == NetworkInfo.NetWorkType.NETWORK_TYPE_MOBILE)) {

      if (webView != null) {
        webView.loadUrl(url);
      }
    } else {
      if (statusView != null) {
        statusView.showErrorState();
      }
    }
  }

  @Override
  protected void onResume() {
    if (webView != null) {
      webView.onResume();
    }
    super.onResume();
  }

  @Override
  public void onPause() {
    if (webView != null) {
      webView.onPause();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (webView != null) {
      // Nulling after destroy makes the null checks skip the WebView in any later lifecycle or key
      // event.
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // Back moves through the page history while there is any; only on the first page does the key
    // reach the activity's default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
      webView.goBack();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /** 全屏播放视频的WebChromeClient */
  public class FullscreenChromeClient extends WebChromeClient {

    /**
     * Callback of the view currently shown, kept so onHideCustomView can tell the WebView it was
     * hidden.
     */
    private CustomViewCallback callback;

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
      try {
        // A show request while a view is already full screen hides the current one rather than
        // showing the new one, and a view that is not a FrameLayout is ignored.
        if (fullScreenView != null) {
          onHideCustomView();
        } else if (view instanceof FrameLayout) {
          FrameLayout frameLayout = (FrameLayout)view;
          frameLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
          fullScreenView = frameLayout;
          this.callback = callback;

          // The video is forced to landscape; onHideCustomView later sets portrait, not whatever
          // orientation was requested before.
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

          // set full screen
          final WindowManager.LayoutParams attrs = getWindow().getAttributes();
          attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
          attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
          getWindow().setAttributes(attrs);

          // add to the window
          ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
          // Added to the decor view so it covers the whole window above the activity's own layout.
          decorView.addView(fullScreenView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onHideCustomView() {
      try {
        if (fullScreenView != null) {
          ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
          decorView.removeView(fullScreenView);

          // disable the full screen
          final WindowManager.LayoutParams attrs = getWindow().getAttributes();
          attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
          attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
          getWindow().setAttributes(attrs);

          // reset the orientation of the window
          BaseWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

          if (callback != null) {
            if (callback.getClass().getName().contains(".chromium.") == false) {
              callback.onCustomViewHidden();
            }
          }

          // Cleared last, so exitFullscreen and the next onShowCustomView see that no view is
          // shown.
          fullScreenView = null;
          callback = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Returns true only when a full-screen view was showing and has now been hidden, and false
     * when there was nothing to undo.
     */
    public boolean exitFullscreen() {
      if (fullScreenView != null) {
        onHideCustomView();
        return true;
      }
      return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
      // The poster drawn before a video starts is the launcher icon, decoded from resources.
      return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
    }

  }

  /** 页面加载回调 */
  public class PageViewClient extends WebViewClient {

    /** Set by onReceivedError, so the following onPageFinished keeps the error view shown. */
    private boolean pageError;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      // pageError is reset only in onPageStarted, so an error reported during this load keeps the
      // error view visible.
      if (statusView != null && !pageError) {
        statusView.hideAllStates();
      }

      // Runs falseMember in the page only when the isOnlyVip preference is "1" and the isVip
      // property is not "1". Because this calls the activity's loadUrl, the script also passes
      // through the network check.
      if ("1".equals(PreferenceUtil.getString(getApplicationContext(), "isOnlyVip", ""))) {
        if (!"1".equals(AppServices.getInstance().getProperty("isVip"))) {
          loadUrl("javascript:falseMember()");
        }
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      pageError = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      pageError = true;

      if (statusView != null) {
        statusView.showErrorState();
      }
    }

  }
}
