/*
 * Shows the privacy policy text in a modal AlertDialog each time the attached view is clicked. The
 * dialog's only button has a null listener, so pressing it just closes the dialog.
 */
package app.engine;

import android.app.AlertDialog;
import android.view.View;

import com.caltano.xijiebijiao.PrivacyActivity;

public final class PrivacyClickListener implements View.OnClickListener {
    public final PrivacyActivity activity;

    public PrivacyClickListener(PrivacyActivity privacyActivity) {
        this.activity = privacyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        new AlertDialog.Builder(activity).setTitle("隐私政策").setMessage("光影细节比较隐私政策（发布前核对稿）\n\n本游戏使用好游快爆开发者SDK提供账号登录、实名认证和未成年人防沉迷服务。SDK仅在您明确同意后初始化。\n\n关卡进度与声音设置保存在本机。本游戏不申请位置、相机、麦克风、通讯录或存储权限。\n\n正式提交前必须补充开发者主体、联系邮箱、办公地址、生效日期、个人信息权利申请方式和公开隐私政策URL，并确保公开版本与最终APK一致。").setPositiveButton("返回", null).show();
    }
}
