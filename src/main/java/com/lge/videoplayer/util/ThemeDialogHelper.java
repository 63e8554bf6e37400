package com.lge.videoplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lge.videoplayer.R;

/**
 * Builds dialog-style content views: the layouts named in Indentifier are looked up by name in the
 * "com.lge" package, and the rest come from this app's resources.
 */
public class ThemeDialogHelper {

    private static final String TAG = "ThemeDialogHelper";

    public static final String PRIVATE_IME_OPTIONS_NO_EMOJI = "com.lge.android.editmode.noEmoji";

    public enum Indentifier {
        FRAME("dialog_c_frame"),
        LIST_ITEM_WITH_ICON("dialog_c_4"),
        LIST_ITEM_WITHOUT_ICON("dialog_c_3"),
        DROP_DOWN("dialog_c_8"),
        TEXT_INPUT("dialog_c_9"),
        CHECK_BOX("dialog_c_11"),
        SLIDE_BAR("dialog_c_14"),
        TEXT("dialog_c_1"),
        HELP("dialog_c_12"),
        PROGRESS_HORIZONTAL("dialog_c_22"),
        PROGRESS_SPINNER("dialog_c_15"),
        DESCRIPTION_WITH_HEAD("dialog_c_2");

        int mId = 0;
        final String mName;
        final static String DEF_PACKAGE = "com.lge";
        final static String DEF_TYPE_LAYOUT = "layout";

        Indentifier(String name) {
            mName = name;
        }

        /**
         * The first non-zero id found is cached in the enum constant and reused for every later
         * Resources passed in. A result of 0 is not cached as final, so the lookup is retried on
         * the next call.
         */
        public int getIdentifier(Resources res) {
            int id = mId;
            if (id == 0) {
                id = res.getIdentifier(mName, DEF_TYPE_LAYOUT, DEF_PACKAGE);
            }
            mId = id;
            return id;
        }
    }

    /**
     * Inflate base frame view to look like dialog frame
     * Such as Icon | Title
     *         Contents, or other widgets
     *         Buttons
     *
     * @param context
     * @return the view inflated base frame;
     */
    public static ViewGroup inflateFrame(Context context) {
        // Returns null for a null context; otherwise the inflated root of the frame layout is cast
        // to ViewGroup.
        if (context == null) {
            return null;
        }
        View frame = View.inflate(context,
                Indentifier.FRAME.getIdentifier(context.getResources()),
                null);

        return (ViewGroup) frame;
    }

    /**
     * Inflate a view to give list style of dialog
     *
     * @param context
     * @return ListView
     */
    public static ListView inflateList(Context context) {
        final View list = View.inflate(context, R.layout.general_popup_list, null);
        // The ListView is the child with android.R.id.list inside general_popup_list, not the
        // inflated root.
        return (ListView) ((ViewGroup) list).findViewById(android.R.id.list);
    }

    /**
     * Make list item View with icon and text
     *
     * @param convertView
     * @param parent
     * @param text The text to be displayed in the item view.
     * @param d The drawable of the icon to be displayed in the item view.
     * @return the view inflated list item view with icon and text;
     */
    public static View getListItemWithIcon(View convertView, ViewGroup parent,
            CharSequence text, Drawable d) {
        // A passed-in convertView is reused as is. A new row is inflated only when convertView is
        // null and a parent is given. With neither, the result is null.
        if (convertView == null && parent != null) {
            LayoutInflater li = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.subtitlesearch_list, null);
        }

        if (convertView == null) return null;

        // A reused convertView must contain R.id.image and R.id.title, because neither lookup is
        // checked for null.
        ImageView iv = (ImageView) convertView.findViewById(R.id.image);
        TextView tv = (TextView) convertView.findViewById(R.id.title);

        iv.setImageDrawable(d);
        tv.setText(text);
        return convertView;
    }

    public static View getListItemWithIcon(View convertView, ViewGroup parent,
            CharSequence text, int iconId) {
        // Same as the Drawable overload, but the icon is given as a resource id.
        if (convertView == null && parent != null) {
            LayoutInflater li = (LayoutInflater) parent
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.subtitlesearch_list, null);
        }

        if (convertView == null) return null;

        ImageView iv = (ImageView) convertView.findViewById(R.id.image);
        TextView tv = (TextView) convertView.findViewById(R.id.title);
        iv.setImageResource(iconId);
        tv.setText(text);

        return convertView;
    }

    /**
     * Make list item View with text
     *
     * @param convertView
     * @param parent
     * @param text The text to be displayed in the item view.
     * @return the view inflated list item view with text;
     */
    public static View getListItemWithoutIcon(View convertView, ViewGroup parent,
            CharSequence text) {
        if (convertView == null && parent != null) {
            Context context = parent.getContext();
            convertView = View.inflate(context,
                    Indentifier.LIST_ITEM_WITHOUT_ICON.getIdentifier(context.getResources())
                    , null);
        }

        if (convertView == null) return null;

        // A reused convertView must contain android.R.id.text1.
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // force to set single line to false
        tv.setSingleLine(false);
        tv.setText(text);

        return convertView;
    }

    /**
     * Make list item view with description
     *
     * @param convertView
     * @param parent
     * @param text0
     * @param text1
     */
    public static View getListItemWithDescriptionWithHeader(View convertView, ViewGroup parent,
                                                            CharSequence text0, CharSequence text1) {
        if (convertView == null && parent != null) {
            Context context = parent.getContext();
            convertView = View.inflate(context,
                    Indentifier.DESCRIPTION_WITH_HEAD.getIdentifier(context.getResources())
                    , null);
        }

        if (convertView == null) return null;

        // text0 goes to android.R.id.text1 and text1 goes to android.R.id.text2. A reused
        // convertView must contain both.
        TextView tv0 = (TextView) convertView.findViewById(android.R.id.text1);
        TextView tv1 = (TextView) convertView.findViewById(android.R.id.text2);

        tv0.setText(text0);
        tv1.setText(text1);
        return convertView;
    }

    /**
     * Add drop down menu of dialog
     *
     * @param parent
     */
    public static Spinner addDropDown(ViewGroup parent) {
        // A headerId of 0 hides the header row; see setHeader.
        return addDropDown(parent, 0);
    }

    public static Spinner addDropDown(ViewGroup parent, int headerId) {
        Spinner list = null;
        if (parent == null) return null;

        try {
            View frame = inflateView(parent,
                    Indentifier.DROP_DOWN);
            // A null frame means there is no parent or the layout name did not resolve. Nothing is
            // added in that case.
            if (frame == null) return null;

            list = (Spinner) frame.findViewById(android.R.id.list);
            // The view is added only after the header is set up, so the caller gets back a child
            // that is already attached to parent.
            setHeader(frame, headerId);
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return list;
    }

    /**
     * Add text input field of dialog
     *
     * @param parent
     */
    public static EditText addTextInput(ViewGroup parent) {
        return addTextInput(parent, 0);
    }

    public static EditText addTextInput(ViewGroup parent, int headerId) {
        EditText edit = null;
        if (parent == null) return null;

        try {
            View frame = inflateView(parent,
                    Indentifier.TEXT_INPUT);
            if (frame == null) return null;

            edit = (EditText) frame.findViewById(android.R.id.edit);
            setHeader(frame, headerId);
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return edit;
    }

    /**
     * Add check box
     *
     * @param parent
     * @param label
     * @param isChecked
     *
     * @return CheckBox
     */
    public static CheckBox addCheckBox(ViewGroup parent, int label, boolean isChecked) {
        CheckBox cb = null;
        if (parent == null) return null;
        // label is a string resource id, and 0 is rejected before anything is inflated.
        if (label == 0) return null;

        try {
            View frame = inflateView(parent,
                    Indentifier.CHECK_BOX);
            if (frame == null) return null;

            cb = (CheckBox) frame.findViewById(android.R.id.checkbox);
            cb.setText(label);
            cb.setChecked(isChecked);
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return cb;
    }

    /**
     * Add slide bar
     *
     * @param parent
     *
     * @return SeekBar
     */
    public static SeekBar addSeekBar(ViewGroup parent) {
        SeekBar seekBar = null;
        if (parent == null) return null;

        try {
            View frame = inflateView(parent,
                    Indentifier.SLIDE_BAR);
            if (frame == null) return null;

            seekBar = (SeekBar) frame.findViewById(android.R.id.progress);
            TextView tv = (TextView) frame.findViewById(android.R.id.text1);
            // The slide-bar layout's own text label is always hidden; only the SeekBar is used.
            tv.setVisibility(View.GONE);
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return seekBar;
    }

    /**
     * Add text only view
     *
     * @param parent
     *
     * @return TextView
     */
    public static TextView addText(ViewGroup parent) {
        TextView tv = null;

        // No explicit null check on parent: inflateView returns null for a null parent, so this
        // method returns null before parent is used.
        try {
            View frame = inflateView(parent,
                    Indentifier.TEXT);
            if (frame == null) return null;

            tv = (TextView) frame.findViewById(android.R.id.text1);
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return tv;
    }

    /**
     * Add help view
     *
     * @param parent
     * @param applySubtitleColor if true, set same color with subtitle.
     *
     * @return TextView
     */
    public static TextView addHelp(ViewGroup parent, boolean applySubtitleColor) {
        TextView tv = null;

        try {
            View frame = inflateView(parent,
                    Indentifier.HELP);
            if (frame == null) return null;

            tv = (TextView) frame.findViewById(android.R.id.text1);

            // The colour is resolved with a null theme, so theme attributes do not affect it.
            if (applySubtitleColor) {
                Context context = parent.getContext();
                int subtitle_path_color = context.getResources().getColor(R.color.subtitle_path_color, null);
                tv.setTextColor(subtitle_path_color);
            }
            parent.addView(frame);
        } catch (NullPointerException ex) {
            VLog.e(TAG, ex.getLocalizedMessage());
            return null;
        }

        return tv;
    }

    /**
     * Inflate a view by Indentifier with the parent's context;
     *
     * @param parent
     * @param indentifier The type of view you trying to inflate
     *
     * @return View
     */
    private static View inflateView(ViewGroup parent, Indentifier indentifier) {
        // Returns null when parent is null or the layout name does not resolve to an id.
        if (parent == null)
            return null;

        Context context = parent.getContext();
        int id = indentifier.getIdentifier(context.getResources());

        if (id == 0) {
            return null;
        }

        // Inflating against parent gives the root LayoutParams generated by parent. attachToRoot
        // is false, so each caller must addView the result itself.
        return LayoutInflater.from(context).inflate(id, parent, false);
    }

    /**
     * The header is the android.R.id.text1 view. It is shown only when it is a TextView and
     * headerId is non-zero; otherwise it is GONE. A frame without text1 is left unchanged.
     */
    private static void setHeader(View frame, int headerId) {
        View tv = frame.findViewById(android.R.id.text1);
        if (tv == null) return;

        if ((tv instanceof TextView)
                && headerId != 0) {
            tv.setVisibility(View.VISIBLE);
            ((TextView) tv).setText(headerId);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * The list is built with the context from alertDialogTheme so that it picks up dialog styling.
     * frame must be non-null.
     */
    public static ListView createListView(Context context, ViewGroup frame) {
        ListView list = createDialogListView(getDialogThemedContext(context));
        frame.addView(list);

        return list;
    }

    private static Context getDialogThemedContext(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true);
        // resolveAttribute follows references (true), so resourceId is the final theme resource.
        return new ContextThemeWrapper(context, typedValue.resourceId);
    }

    private static ListView createDialogListView(Context context) {
        ListView list = new ListView(context);
        // A height of 0 with weight 1 makes the list fill the space left in a vertical
        // LinearLayout. The weight only takes effect when frame is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f);
        list.setLayoutParams(params);

        Drawable divider = context.getResources().getDrawable(R.drawable.dialog_list_divider);

        list.setDivider(divider);

        return list;
    }

    public static ScrollView inflateScrollView(Context context) {
        ScrollView view = new ScrollView(context);

        return view;
    }

    /**
     * inflate a view as a ProgressBar(Horizontal)
     *
     * @param context
     *
     * @return View as a horizontal ProgressBar
     */
    public static View getProgressHorizontalView(Context context) {
        // Inflated without a root, so the view is not attached and its root LayoutParams are not
        // applied until a caller adds it.
        return LayoutInflater.from(context).inflate(
                Indentifier.PROGRESS_HORIZONTAL.getIdentifier(context.getResources()),
                null);
    }

    /**
     * inflate a view as a circular spinner ProgressBar
     *
     * @param context
     *
     * @return View as a circular spinner ProgressBar
     */
    public static View getProgressSpinnerView(Context context) {
        return LayoutInflater.from(context).inflate(
                Indentifier.PROGRESS_SPINNER.getIdentifier(context.getResources()),
                null);
    }
}
