/*
 * Shows a title, a message and an optional icon as a dialog-styled Presentation on a chosen
 * display. Builder keeps everything in static fields, and create() and show() pass only the
 * context and display. So a dialog's onCreate reads whatever values the most recent builder calls
 * stored. setTitle and setMessage on the dialog need onCreate to have run first, because the views
 * are looked up there.
 */
package com.lge.videoplayer.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

public class AlertDialogPresentation extends android.app.Presentation {

    private static final String TAG = "DSDPAlertDialog";
    private TextView mTitleView;
    private TextView mMessageView;
    private ImageView mIconView;

    public AlertDialogPresentation(Context context, Display display) {
        super(context, display, R.style.dsdp_dialog_style,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY); // the type its callers' params give

    }

    /**
     * Leaves the window type to Presentation's own default, unlike the two-argument constructor.
     */
    public AlertDialogPresentation(Context context, Display display, int theme) {
        super(context, display, theme);
    }

    protected void onCreate(Bundle savedInstanceBundle) {
        VLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceBundle);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Applies the layout params last stored by any Builder.
        this.getWindow().setAttributes(Builder.mWindowParams);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setContentView(R.layout.alert_dialog);

        mIconView = (ImageView) this.findViewById(R.id.icon);
        // -1 is the unset value, which leaves the layout's own icon in place.
        if (Builder.mIconId != -1) {
            mIconView.setImageResource(Builder.mIconId);
        }

      mTitleView = (TextView) this.findViewById(R.id.alertTitle);
      mMessageView = (TextView) this.findViewById(R.id.message);

      mTitleView.setText(Builder.mTitle);
      mMessageView.setText(Builder.mMessage);
    }

    public void setTitle(String title) {
        VLog.d(TAG, "setTitle" + title);
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        VLog.d(TAG, "setMessage" + message);
        mMessageView.setText(message);
    }
    
    /**
     * Every setter writes a static field, so two builders alive at once share and overwrite each
     * other's values. Each setter returns this for chaining.
     */
    public static class Builder {
        public static int mIconId = -1;
        public static Context mContext;
        public static Display mDisplay;
        public static String mTitle;
        public static String mMessage;
        public static WindowManager.LayoutParams mWindowParams;

        public Builder(Context context, Display display) {
            this.mContext = context;
            this.mDisplay = display;
        }
        
        public Context getContext() {
            return mContext;
        }

        public Builder setWindowLayoutParams(WindowManager.LayoutParams params) {

            this.mWindowParams = params;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.mIconId = iconId;
            return this;
        }

        public Builder setTitle(String title) {

            this.mTitle = title;
            return this;
        }

        public Builder setTitle(int resId) {
            // Resolves the string through the context last passed to any Builder constructor.
            this.mTitle = getContext().getString(resId);
            return this;
        }
        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public AlertDialogPresentation create() {
            return new AlertDialogPresentation(mContext, mDisplay);
        }

        public AlertDialogPresentation show() {
            final AlertDialogPresentation dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
