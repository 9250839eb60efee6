/*
 * Hand-written view binding for the assistant screen. The constructor resolves every listed view
 * id once and fails at once if any is absent, so later code can use the public fields without null
 * checks. getRoot returns the LinearLayout passed to bind.
 */
package com.drateren.newmtrader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateren.newmtrader.R;

/** activity_intelligent_speech.xml 的视图绑定（按 ViewBinding 生成器的形式手写） */
public final class ActivityIntelligentSpeechBinding {
    private final LinearLayout rootView;
    public final LinearLayout bottomMenu;
    public final RecyclerView bottomRe;
    /**
     * Each field's type is what the layout's view must be; a mismatch throws ClassCastException
     * when the constructor assigns it.
     */
    public final TextView feedback, help, kefu, setting, ivActionbarLeft, ivActionbarRight2, show;
    public final ImageView imageView, ivActionbarRight, microphone;
    public final EditText send;

    private ActivityIntelligentSpeechBinding(LinearLayout rootView) {
        this.rootView = rootView;
        bottomMenu = find(rootView, R.id.bottom_menu);
        bottomRe = find(rootView, R.id.bottom_re);
        feedback = find(rootView, R.id.feedback);
        help = find(rootView, R.id.help);
        kefu = find(rootView, R.id.kefu);
        setting = find(rootView, R.id.setting);
        imageView = find(rootView, R.id.imageView);
        ivActionbarLeft = find(rootView, R.id.iv_actionbar_left);
        ivActionbarRight = find(rootView, R.id.iv_actionbar_right);
        ivActionbarRight2 = find(rootView, R.id.iv_actionbar_right2);
        microphone = find(rootView, R.id.microphone);
        show = find(rootView, R.id.show);
        send = find(rootView, R.id.send);
    }

    /**
     * Generic lookup that turns an absent id into a NullPointerException naming the resource,
     * instead of leaving a null field to be found later.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityIntelligentSpeechBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityIntelligentSpeechBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated unattached and added by hand, so the binding root is the
        // inflated view itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_intelligent_speech, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityIntelligentSpeechBinding bind(View rootView) {
        // The root must be a LinearLayout; any other root fails this cast.
        return new ActivityIntelligentSpeechBinding((LinearLayout) rootView);
    }
}
