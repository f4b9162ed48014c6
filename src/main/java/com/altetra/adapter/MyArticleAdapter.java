/*
 * Shows a list of articles in an AdapterView, inflating one row per item and reusing rows through
 * a ViewHolder kept in the view's tag. setList replaces the whole list and asks the view to
 * redraw. getView then fills the title, a column·click-count line and a thumbnail, and uses Atype
 * to show or hide a duration block with a play or audio icon.
 */
package com.altetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.altetra.bean.ArticleListResponse;
import com.altetra.widget.GlideUtil;
import com.garbenor.gdwx3.R;

import java.util.List;

public class MyArticleAdapter extends BaseAdapter {
    /**
     * Null until setList is called; getCount reports 0 then, so getView is never asked for a row.
     */
    private List<ArticleListResponse.Article> list;

    public void setList(List<ArticleListResponse.Article> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder= null;
        // A recycled view with no tag has no holder to reuse, so it is inflated afresh just like a
        // missing one.
        if (view == null || view.getTag() == null){
            mHolder=new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_article_collect, null, false);
            mHolder.tv_title = view.findViewById(R.id.tv_title);
            mHolder.tv_content = view.findViewById(R.id.tv_content);
            mHolder.iv_image = view.findViewById(R.id.iv_image);
            mHolder.rLayout_date_info = view.findViewById(R.id.rLayout_date_info);
            mHolder.tv_time = view.findViewById(R.id.tv_time);
            mHolder.iv_play = view.findViewById(R.id.iv_play);
            view.setTag(mHolder);
        }else {
            mHolder= (ViewHolder) view.getTag();
        }
        mHolder.tv_title.setText(list.get(i).Title);
        // Joins the column name, a middle dot, the click count and the 阅读 suffix; e.g. column
        // "News" with Click 120 gives "News·120阅读".
        mHolder.tv_content.setText(list.get(i).ColumnName + "·" + list.get(i).Click +"阅读");
        GlideUtil.setImage(viewGroup.getContext(),list.get(i).Litpic,mHolder.iv_image);
        // Types 1 and 2 both show the date block and differ only in the icon; type 0 hides the
        // block.
        switch (list.get(i).Atype){
            case 0:  //文章
                mHolder.rLayout_date_info.setVisibility(View.GONE);
                break;
            case 1:  //视频
                mHolder.rLayout_date_info.setVisibility(View.VISIBLE);
                mHolder.iv_play.setImageResource(R.mipmap.play_f);
                mHolder.tv_time.setText(list.get(i).AtypeTime);
                break;
            case 2:  //音频
                mHolder.rLayout_date_info.setVisibility(View.VISIBLE);
                mHolder.iv_play.setImageResource(R.mipmap.audio_f);
                mHolder.tv_time.setText(list.get(i).AtypeTime);
                break;
        }

        return view;
    }

    public class ViewHolder{
        TextView tv_title,tv_content,tv_time;
        RoundedImageView iv_image;
        ImageView iv_play;
        RelativeLayout rLayout_date_info;
    }
}
