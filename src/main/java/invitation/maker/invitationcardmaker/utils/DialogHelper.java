/*
 * Shows and hides one shared loading dialog, and offers static helpers for a retry-on-no-internet
 * dialog, a touch press animation and drawable-to-bitmap conversion. The single instance owns one
 * Handler: showLoading and dismiss never touch the dialog directly but wrap the work in an Action
 * and post it, and MessageCallback runs each Action on the handler's looper in posting order. The
 * progressDialog field is the state those actions share. showLoading creates a dialog only while
 * the field is null, and DismissAction sets it back to null, so each show must be matched by a
 * dismiss before another dialog can appear.
 */
package invitation.maker.invitationcardmaker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.AppConstants;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;

public class DialogHelper {

    private static DialogHelper instance;
    /**
     * Bound to the Looper of the thread that first calls getInstance(), so actions run on that
     * thread.
     */
    final Handler handler = new Handler(new MessageCallback());
    /**
     * Null when no loading dialog is held; the posted actions in this class read and write it one
     * at a time on the handler's thread.
     */
    public ProgressDialog progressDialog;

    private DialogHelper() {

    }

    public static DialogHelper getInstance() {

        if (instance == null) {
            instance = new DialogHelper();
        }

        return instance;
    }

    public void postAction(Action action) {

        // The what code 0 is never checked, and the callback casts obj straight to Action, so
        // every message sent to this handler must carry an Action.
        final Message message = handler.obtainMessage(0, action);
        handler.sendMessage(message);

    }

    public void show(Activity activity) {
        showLoading(activity, null);
    }

    /**
     * Returns at once and builds the dialog later, when the handler runs the posted action; a null
     * activity is ignored without any error.
     */
    public void showLoading(final Activity activity, final CancelListener listener) {
        if (activity != null) {
            postAction(new Action() {
                @Override
                public void perform() {
                    try {
                        // Only one dialog is kept, so calls made while the field is set do
                        // nothing. If show() below throws, the field keeps the unshown dialog and
                        // later calls stay no-ops until dismiss() clears it.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle) {
                                @Override
                                public void onBackPressed() {
                                    // Because setCancelable(false) is applied below, the default
                                    // back handling does not cancel the dialog, yet the listener
                                    // is still told that back was pressed.
                                    super.onBackPressed();
                                    if (listener != null) {
                                        listener.onCancel();
                                    }
                                }
                            };
                            SpannableString spannableStr = new SpannableString("Please Wait While Loading");

                            Typeface font = Typeface.createFromAsset(activity.getAssets(), AppConstants.FONT_PATH);

                            spannableStr.setSpan(new RelativeSizeSpan(1.00f), 0, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStr.setSpan(new TypefaceStyleSpan("", font), 0, spannableStr.length(), 0);
                            progressDialog.setMessage(spannableStr);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    public void dismiss() {
        // Posted rather than run directly, so it queues behind any pending show; a dismiss issued
        // right after showLoading therefore still finds the dialog.
        postAction(new DismissAction());
    }

    class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            ((Action) message.obj).perform();
            return true;
        }

    }

    class DismissAction implements Action {
        @Override
        public void perform() {
            // A showing dialog is dismissed. The field is cleared either way, also for a dialog
            // that never showed (its activity was finishing), and the next showLoading then
            // creates a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    progressDialog = null;
                    e.printStackTrace();
                }
            }
            progressDialog = null;
        }
    }


    /**
     * Back can close this dialog without any connectivity check, because it is made cancelable.
     */
    public static void showNoInternetDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.pm_no_internet_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTransition;
        Button btnretry = dialog.findViewById(R.id.btnretry);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        btnretry.setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_PATH));
        DialogHelper.addPressAnimation(context, btnretry);
        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ConnectivityReceiver.isConnected() is false, the dialog is closed and a
                // fresh copy is opened, so it keeps coming back until the check passes.
                if (ConnectivityReceiver.isConnected()) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    showNoInternetDialog(context);
                }
            }
        });
        dialog.show();
    }

    public static void addPressAnimation(final Context context, View view) {
        // Replaces any touch listener the view had. onTouch runs for every event of a gesture
        // (down, each move, up), and each event restarts the animation; returning false leaves the
        // touch unconsumed so click listeners still fire.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.press));
                return false;
            }
        });
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable's own bitmap is returned rather than a copy, so drawing on the result
        // changes the drawable's image too.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, get a 1x1
        // bitmap; a 48x32 drawable renders into a 48x32 ARGB_8888 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Overwrites the bounds of the drawable passed in to cover the whole bitmap, a change that
        // remains after this method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
