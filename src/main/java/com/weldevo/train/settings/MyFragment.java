/*
 * Shows the account page: a login prompt when no access token is stored, or else the profile
 * header, the account actions and a logout button. The login state is worked out from the stored
 * accessToken preference when the view is created and on every resume, and when logged in, the
 * user's profile is requested from the server. Clicks are split on the static loggedIn flag:
 * logged-in users reach the profile, password, phone, update and feedback screens, while
 * logged-out users are sent to LoginActivity instead. Logout is a local broadcast that the
 * fragment's own receiver listens for; that receiver is registered with the view and removed in
 * onDestroy. saveUserFlags, loadHeadIcon and showLoggedOutState depend on the user field and on
 * the views bound in initViews.
 */
package com.weldevo.train.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.train.AppServices;
import com.weldevo.train.BaseFragment;
import com.weldevo.train.MainActivity;
import com.weldevo.train.R;
import com.weldevo.train.TrainAppContext;
import com.weldevo.train.constants.BroadcastActions;
import com.weldevo.train.constants.AppConfig;
import com.weldevo.train.util.DataHelper;
import com.weldevo.train.util.InitUpdateCallback;
import com.weldevo.train.util.InitUpdateDelegate;
import com.weldevo.train.util.PreferenceUtil;
import com.weldevo.train.util.UiUtils;
import com.weldevo.train.model.UserModel;
import com.weldevo.train.settings.update.UpdateChecker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Locale;

public class MyFragment extends BaseFragment implements View.OnClickListener, ActivityResultListener {
    private static final String TAG = MyFragment.class.getSimpleName();
    /**
     * Static, so every instance shares one value; refreshLoginState sets it and onClick reads it
     * to choose a branch.
     */
    static boolean loggedIn;

    private BroadcastReceiver logoutReceiver;

    private RelativeLayout rootLayout;
    private LinearLayout loginLayout;

    private LinearLayout logoutLayout;
    private RelativeLayout headLayout;
    DataHelper dataHelper;

    TextView nicknameView;
    TextView phoneView;
    TextView nickTitleView;

    /**
     * Must be non-null before saveUserFlags or loadHeadIcon runs, since both call its getters.
     */
    UserModel user;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_fragment, container, false);
        // Views must be bound before refreshLoginState, which changes their visibility.
        initViews();
        registerReceivers();
        refreshLoginState();
        return view;
    }

    private void registerReceivers() {
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction(BroadcastActions.ACTION_LOGOUT);
        // The receiver is given this fragment so it can act on it when a logout is broadcast; the
        // filter limits it to ACTION_LOGOUT.
        logoutReceiver = new LogoutReceiver(MyFragment.this);
        // Registered against the application context, so it stays registered until onDestroy
        // removes it, not only while the view is showing.
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).registerReceiver(logoutReceiver, logoutFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking again here picks up a token saved by LoginActivity while this fragment was
        // hidden, and fetches the profile again on every logged-in resume.
        refreshLoginState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TrainAppContext.getInstance()).unregisterReceiver(logoutReceiver);
    }

    private void initViews() {
        dataHelper = new DataHelper();
        rootLayout = (RelativeLayout) view.findViewById(R.id.my_rl);
        loginLayout = (LinearLayout) view.findViewById(R.id.login);
        headLayout = (RelativeLayout) view.findViewById(R.id.my_head);
        logoutLayout = (LinearLayout) view.findViewById(R.id.my_logout);
        nicknameView = (TextView) view.findViewById(R.id.nickname);
        phoneView = (TextView) view.findViewById(R.id.phone);
        nickTitleView = (TextView) view.findViewById(R.id.nick_title);
        // Drawable alpha runs from 0 to 255, so 40 draws the background at about 16 percent
        // opacity.
        rootLayout.getBackground().setAlpha(40);
        view.findViewById(R.id.head_icon).setOnClickListener(this);
        view.findViewById(R.id.dongtai).setOnClickListener(this);
        view.findViewById(R.id.shoucang).setOnClickListener(this);
        view.findViewById(R.id.xiazai).setOnClickListener(this);
        view.findViewById(R.id.rl_nick).setOnClickListener(this);
        view.findViewById(R.id.rl_reset_password).setOnClickListener(this);
        view.findViewById(R.id.rl_phone).setOnClickListener(this);
        view.findViewById(R.id.rl_communication).setOnClickListener(this);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_update).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        // R.id.login is the prompt shown to logged-out users; only the logged-out branch of
        // onClick handles it.
        view.findViewById(R.id.login).setOnClickListener(this);
    }

    /**
     * PreferenceUtil returns the default "" when no token is stored, so this is true only when a
     * non-empty accessToken was saved; for example, no key gives "" and so false.
     */
    private boolean isLoggedIn() {
        return !(PreferenceUtil.getString(appContext, "accessToken", "").equals("") || PreferenceUtil.getString(appContext, "accessToken", "").isEmpty());
    }

    private void refreshLoginState() {
        loggedIn = isLoggedIn();
        // Only the logged-in case is handled here; switching back to the logged-out layout is done
        // by showLoggedOutState.
        if (loggedIn) {
            loginLayout.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            fetchUserInfo();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The page name is the lower-cased class name, so MyFragment gives "myfragment".
        updatePageName(getClass().getSimpleName().toLowerCase(Locale.getDefault()));
    }

    @Override
    public void onClick(View v) {
        // Uses the flag from the last refresh rather than the preferences, so a token change in
        // between is seen only after the next resume or view creation.
        if (loggedIn) {
            switch (v.getId()) {
                case R.id.head_icon: {
                    MobclickAgent.onEvent(appContext, "修改头像");
                    // Passing this registers the fragment as the listener for the photo screen's
                    // result, which arrives in onActivityResult(int, Intent) below.
                    MainActivity.instance.startActivityWithCallback(new Intent(appContext, SelectPhotoActivity.class), this);

                    break;
                }
                case R.id.rl_nick: {
                    startActivity(new Intent(getActivity(), ChangeNicknameActivity.class));
                    break;
                }
                case R.id.rl_reset_password: {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                    break;
                }
                case R.id.rl_phone: {
                    startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
                    break;
                }
                case R.id.rl_update: {
                    MobclickAgent.onEvent(appContext, "更新检查");
                    UpdateChecker.getInstance().checkUpdate(getActivity(), new InitUpdateDelegate(true), new InitUpdateCallback(true, false));
                    break;
                }
                case R.id.rl_feedback: {
                    startActivity(new Intent(getActivity(), AddFeedbackActivity.class));
                    break;
                }
                case R.id.logout: {
                    // Nothing is cleared here; the effect comes from whichever receivers handle
                    // ACTION_LOGOUT, including the one registered in registerReceivers.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
                    break;
                }
            }
        } else {
            // Every account item a logged-out user taps opens LoginActivity instead of its own
            // screen.
            switch (v.getId()) {
                case R.id.login: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_nick: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_reset_password: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_phone: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_communication: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_update: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                case R.id.rl_feedback: {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
            }
        }
    }

    final void saveUserFlags() {
        // The profile refresh is posted to the main thread whatever thread calls this method; the
        // flags below are written right away without waiting for it.
        UiUtils.runOnMainThread(new ProfileRefreshRunnable(this));
        // String concatenation stores each flag in text form, so a value of 1 is kept as "1".
        AppServices.getSettings().put("isAdmin", user.getIsAdmin() + "");
        AppServices.getSettings().put("isVip", user.getIsVip() + "");
        PreferenceUtil.putString(appContext, "isAdmin", user.getIsAdmin() + "");
        PreferenceUtil.putString(appContext, "isVip", user.getIsVip() + "");
        PreferenceUtil.putString(appContext, "filePath", user.getFile());
    }

    final void loadHeadIcon() {
        // Built from the user's mobile and file path plus the token held in the settings, with
        // each value appended as it is.
        String headIcon = ("http://app-server.example/service/user/downloadFile?appId=" + AppConfig.APP_ID + "&mobile=" + user.getMobile() + "&accessToken=" + AppServices.getSettings().get("accessToken") + "&filePath=" + user.getFile());
        // ImageLoader fetches the image in the background and sets it on the head_icon view when
        // it arrives.
        ImageLoader.getInstance().displayImage(headIcon, (ImageView) view.findViewById(R.id.head_icon));
    }

    /**
     * Undoes the logged-in layout of refreshLoginState and blanks the name and phone text; it does
     * not touch the stored token or the loggedIn flag.
     */
    final void showLoggedOutState() {
        loginLayout.setVisibility(View.VISIBLE);
        headLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
        nicknameView.setText("");
        phoneView.setText("");
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Only a successful pick is handled, and on RESULT_OK data is expected to carry the photo
        // path under PHOTO_PATH_KEY.
        if (resultCode == Activity.RESULT_OK) {
            final String photoPath = data.getStringExtra(SelectPhotoActivity.PHOTO_PATH_KEY);
            // The upload runs on a new plain thread so the main thread is not blocked; that thread
            // is not tied to the fragment's lifecycle.
            new Thread(new HeadUploadRunnable(this, photoPath)).start();
        }
    }

    private void fetchUserInfo() {
        // Sends the userId and accessToken held in the app settings, so a login must have stored
        // them first; the callback is given this fragment.
        OkHttpUtils.post().url("http://app-server.example/service/user/getUserInfo").addParams("mobile", AppServices.getSettings().get("userId")).addParams("accessToken", AppServices.getSettings().get("accessToken")).addParams("appId", AppConfig.APP_ID).build().execute(new UserInfoCallback(this));
    }
}
