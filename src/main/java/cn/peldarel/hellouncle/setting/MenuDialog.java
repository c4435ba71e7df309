/*
 * Shows a menu sheet anchored to the bottom of the screen, built from an inflated layout with
 * cancel, setting and help entries. The AlertDialog is created lazily on the first show() and
 * reused after that, and toggle() either dismisses it or shows it. The menuShown flag is shared
 * between show() and the dialog's key listener. It makes sure the MENU key release that opened the
 * menu does not close it again at once. Every entry click dismisses the dialog, and the setting
 * and help entries then hand off to MainRouter.
 */
package cn.peldarel.hellouncle.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.hellouncle.R;

public class MenuDialog implements View.OnClickListener {

    /**
     * Stays null until the first show(), so dismiss() and toggle() must tolerate it; once built,
     * its key listener and outside-touch setting are reused.
     */
    private AlertDialog alertDialog;
    private Context context;
    private View contentView;
    private TextView settingText;
    private TextView cancelText;

    private TextView helpText;

    public MenuDialog(Context context) {
        this.context = context;
        // Inflated once with no parent; the same view is set as the window content on every
        // show().
        contentView = LayoutInflater.from(this.context).inflate(R.layout.menu_layout,null);
        cancelText = contentView.findViewById(R.id.menu_cancel);
        settingText = contentView.findViewById(R.id.menu_setting);
        helpText = contentView.findViewById(R.id.menu_help);
        // All three entries share this listener; onClick tells them apart by object identity.
        cancelText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        settingText.setOnClickListener(this);
    }

    public void show(){
        // Set before showing so that the ACTION_UP of the MENU press that triggered this show is
        // swallowed.
        menuShown = true;
        if(alertDialog == null){
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every MENU key event is consumed here; other keys return false and keep
                    // default handling, such as back cancelling the dialog.
                    if(keyCode == KeyEvent.KEYCODE_MENU){

                        if(event.getAction() == KeyEvent.ACTION_UP){
                            // The release of the key press that opened the menu is swallowed once
                            if(menuShown){
                                menuShown = false;
                                return true;
                            }else{
                                // A later MENU release closes the menu 100 ms later, posted on a
                                // Handler bound to the thread handling the key event.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                },100l);
                            }
                        }

                        return true;
                    }
                    return false;
                }
            });
            alertDialog.setCanceledOnTouchOutside(true);
        }
        // If there is no window, nothing is shown, although menuShown has already been set to
        // true.
        final Window dlgwin = alertDialog.getWindow();
        if(dlgwin == null) {
            return;
        }


        // Styling and content are applied after show(), because AlertDialog installs its own
        // layout when first shown, which would replace content set earlier.
        alertDialog.show();
        dlgwin.setWindowAnimations(R.style.share_dialog_style);
        dlgwin.setGravity(Gravity.BOTTOM);
        dlgwin.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        // Width is 94% of the screen, so a 1080 px wide screen gives 1015 (1015.2 truncated).
        lp.width = (int) (BdUtilHelper.getScreenWidth(context)*0.94);
        dlgwin.setAttributes(lp);
        dlgwin.setContentView(contentView);
    }

    boolean menuShown = false;

    public void dismiss(){
        if(alertDialog!=null)
            alertDialog.dismiss();
    }

    public void toggle(){
        // Shows the menu when it has never been built or is not currently showing.
        if(alertDialog!=null && alertDialog.isShowing()){
            dismiss();
        }else{
            show();
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses first for every entry, so cancel needs no branch of its own.
        dismiss();
        if(view == settingText){
            MainRouter.INSTANCE.openSetting(context);
        }else if(view == helpText){
            MainRouter.INSTANCE.openHelp(context,-1);
        }
    }
}
