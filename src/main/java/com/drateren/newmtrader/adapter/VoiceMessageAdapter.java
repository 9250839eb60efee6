/*
 * Renders the assistant conversation from a list of beans owned by the caller. Each bean maps to
 * one of four view types, and its layout is picked from LAYOUTS by that type. Question and answer
 * rows share one layout and differ only in alignment, bubble color and whether the jump link
 * shows. The tips row is rebuilt from VoiceDataUtil's tip list, and tapping a tip hands its text
 * to the registered click listener. Loading rows get no binding.
 */
package com.drateren.newmtrader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.business.voice.VoiceDataUtil;
import com.dalverix.android.common.businessmodel.http.jsonbean.VoiceCommInfoBean;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.drateren.newmtrader.R;

import java.util.List;

/** 语音助手对话：提问 "P" 靠右，回答 "A" 靠左，加载中占位，第 0 条无内容的 "N" 为猜你想问 */
public class VoiceMessageAdapter extends RecyclerView.Adapter<VoiceMessageAdapter.Holder> {
    /**
     * Indexed by view type, so the order must match getItemViewType; types 0 and 1 share one
     * layout.
     */
    private static final int[] LAYOUTS = {R.layout.item_voice_msg, R.layout.item_voice_msg,
            R.layout.item_voice_loading, R.layout.item_voice_tips};
    private final Context context;
    /**
     * Held by reference and exposed through getDatas, so callers edit it directly and must notify
     * the adapter themselves.
     */
    private final List<VoiceCommInfoBean> datas;
    private VoiceMessageAdapterClick click;

    public interface VoiceMessageAdapterClick {
        void onHlepClick(String s);
    }

    public VoiceMessageAdapter(Context context, List<VoiceCommInfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public List<VoiceCommInfoBean> getDatas() {
        return datas;
    }

    public void setVoiceMessageAdapterClick(VoiceMessageAdapterClick click) {
        this.click = click;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** 0 提问，1 回答，2 加载中，3 猜你想问 */
    @Override
    public int getItemViewType(int position) {
        VoiceCommInfoBean bean = datas.get(position);
        // The loading check comes before every other check, whatever the bean's type.
        if (bean.isLoading()) {
            return 2;
        }
        // The tips row appears only at position 0. The same kind of bean anywhere else falls
        // through and is drawn as an answer unless its type is "P".
        if (position == 0 && "N".equals(bean.getClassification()) && CommonUtils.isEmpty(bean.getContent())) {
            return 3;
        }
        // Any type other than "P", including null, counts as an answer.
        return "P".equals(bean.getType()) ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(LAYOUTS[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int viewType = getItemViewType(position);
        VoiceCommInfoBean bean = datas.get(position);
        LinearLayout row = holder.itemView instanceof LinearLayout ? (LinearLayout) holder.itemView : null;
        if (viewType == 3) {
            // A recycled row keeps the tips added earlier, so every child after the first is
            // removed before the tips are added again.
            row.removeViews(1, row.getChildCount() - 1);
            for (String tip : VoiceDataUtil.getVoiceTips()) {
                TextView item = new TextView(context);
                item.setText(tip);
                item.setTextColor(0xFF1E88E5);
                item.setPadding(0, 12, 0, 12);
                item.setOnClickListener(v -> click.onHlepClick(tip));
                row.addView(item);
            }
        } else if (viewType < 2) {
            row.setGravity(viewType == 0 ? Gravity.END : Gravity.START);
            holder.msg.setBackgroundColor(viewType == 0 ? 0xFFD6EBFF : 0xFFF0F0F0);
            // Rich content, when present, is parsed as HTML and shown instead of the plain
            // content.
            holder.msg.setText(CommonUtils.isEmpty(bean.getRichContent()) ? bean.getContent()
                    : Html.fromHtml(bean.getRichContent(), Html.FROM_HTML_MODE_LEGACY));
            // The link needs both highlight text and a jump target, and it never shows on
            // questions.
            boolean link = viewType == 1 && !CommonUtils.isEmpty(bean.getHighlightContent())
                    && !CommonUtils.isEmpty(bean.getJumpFunction());
            holder.link.setVisibility(link ? View.VISIBLE : View.GONE);
            holder.link.setText(bean.getHighlightContent());
            holder.link.setOnClickListener(v -> AccessJumper.innerJumpBySchema(context, bean.getJumpFunction()));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView msg;
        final TextView link;

        Holder(View itemView) {
            super(itemView);
            msg = itemView.findViewById(R.id.voice_msg);
            link = itemView.findViewById(R.id.voice_link);
        }
    }
}
