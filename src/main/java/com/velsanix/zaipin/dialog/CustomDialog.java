/*
 * Dialog with a title, a message or custom view, and confirm/cancel buttons, built through the
 * nested Builder. The Builder collects its settings through chained setters, and createDialog
 * inflates dlg_normal_layout, fills it in and wires both buttons. Each button reports true for
 * confirm or false for cancel to the optional CallBackInterface and then dismisses. Button texts
 * default to confirm and cancel string resources until they are overridden.
 */
package com.velsanix.zaipin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.inteface.CallBackInterface;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the Builder for chaining; nothing is inflated until createDialog is
     * called.
     */
    public static class Builder {

        private Context mContext;
        private String title;
        private CharSequence message;
        private String positiveBtnText;
        private String negativebtnText;
        private boolean singleBtn;
        /**
         * True by default, so the dialog can be cancelled with back or an outside touch unless
         * cancelAble(false) is called.
         */
        private boolean cancelAble = true;
        private boolean left;
        /**
         * Applied to the message TextView only; the title's alignment is set by leftGravity.
         */
        private int gravity = Gravity.CENTER;
        private CallBackInterface backInterface;

        /**
         * Reads the default button texts from resources here, so a later setConfirmText or
         * setCancelText replaces them.
         */
        public Builder(Context context) {
            this.mContext = context;
            positiveBtnText = context.getString(R.string.confirm_text);
            negativebtnText = context.getString(R.string.cancel_text);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) mContext.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) mContext.getText(title);
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            this.singleBtn = singleBtn;
            return this;
        }

        public Builder cancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder leftGravity(boolean left) {
            this.left = left;
            return this;
        }

        /**
         * Used only when no message is set; a message takes precedence and the layout's own
         * content is then kept.
         */
        private View contentView;

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCancelText(int cancelStrResId) {
            this.negativebtnText = (String) mContext.getText(cancelStrResId);
            return this;
        }


        public Builder setCancelText(String cancelStr) {
            this.negativebtnText = cancelStr;
            return this;
        }

        public Builder setConfirmText(int confirmTextResId) {
            this.positiveBtnText = (String) mContext.getText(confirmTextResId);
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.positiveBtnText = confirmText;
            return this;
        }

        public Builder callBack(CallBackInterface backInterface) {
            this.backInterface = backInterface;
            return this;
        }

        /**
         * Builds a new dialog on each call. The layout is added with match_parent width and the
         * window is sized to match_parent by wrap_content, so the dialog spans the screen width
         * and fits its content in height.
         */
        public CustomDialog createDialog() {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dlg_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView text = (TextView) layout.findViewById(R.id.title);
            text.setText(title);
            TextView tv_confirm = ((TextView) layout.findViewById(R.id.tv_confirm));
            tv_confirm.setText(positiveBtnText);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is optional; with none set, both buttons only dismiss the
                    // dialog.
                    if (backInterface != null)
                        backInterface.callback(true);
                    dialog.dismiss();
                }
            });
            if (left)
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextView tv_cancel = ((TextView) layout.findViewById(R.id.tv_cancel));
            tv_cancel.setText(negativebtnText);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (backInterface != null)
                        backInterface.callback(false);
                    dialog.dismiss();
                }
            });
            // Single-button mode hides the cancel button and its divider line. The setCancelable
            // call after this block sets the final cancelable state from cancelAble in both
            // branches.
            if (singleBtn) {
                layout.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                layout.findViewById(R.id.tv_vertical_line).setVisibility(View.GONE);
                dialog.setCancelable(false);
            } else {
                layout.findViewById(R.id.tv_vertical_line).setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
            }
            dialog.setCancelable(cancelAble);
            // With a message, the message is shown in the layout's text view. Otherwise a content
            // view, if any, replaces everything in the content container and fills it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ((TextView) layout.findViewById(R.id.message)).setGravity(gravity);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
