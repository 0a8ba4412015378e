/*
 * One page of a paged grid of functions, eight cells per page, taken from a shared Resource list
 * by the page index. getCount is always 8, so on the last page any cells past the remaining items
 * are left unbound. Each bound cell shows a name and an icon, plus a badge chosen from the
 * resource's author field.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.ui.change.RoundProgressBar;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

public class FunctionAdapter extends BaseAdapter
{
    private Context context;
    
    private BitmapManager manager;

    /**
     * Zero-based page index; cell n of this page maps to list index page * 8 + n.
     */
    private int page;
    private List<Resource> dataList;
    
    private RoundProgressBar progressBar;
    private TextView usedFlow;
    
    /**
     * Number of cells on this page that have data, from 0 to 8.
     */
    private int length;
    
    public FunctionAdapter(Context context, int page, List<Resource> list)
    {
        this.context = context;
        this.page = page;
        this.dataList = list;
        
        // 每页最多显示8个，最后一页只取剩余数量
        int length = list.size() - page * 8 <= 8 ? (list.size() - page * 8) : 8;
        this.length = length;
        
        manager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.icon_loading2));
    }
    
    @Override
    public int getCount()
    {
        // The grid always has eight cells so that every page keeps the same shape.
        return 8;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Valid only for positions below length; a blank cell on the last page maps past the end
        // of the list and get throws.
        return dataList.get(position + page * 8);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater infla = LayoutInflater.from(context);
        
        if (convertView == null)
        {
            convertView = infla.inflate(R.layout.function_item, null);
            LinearLayout lay = (LinearLayout)convertView.findViewById(R.id.layout_function_item);
            lay.setLayoutParams(lay.getLayoutParams());
        }

        // Cells at or beyond length skip all binding.
        if (position < length)
        {
            TextView name = (TextView)convertView.findViewById(R.id.func_name);
            name.setText(dataList.get(position + page * 8).getName());

            ImageView functionImage = (ImageView)convertView.findViewById(R.id.func_icon);

            functionImage.setVisibility(View.VISIBLE);

            int mImageWidth = (int)context.getResources().getDimension(R.dimen.function_icon_height_width);
            int mImageHeigth = (int)context.getResources().getDimension(R.dimen.function_icon_height_width);
            functionImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // This one name gets a bundled drawable as its background; every other name has its
            // logo loaded into the image at the function_icon_height_width size.
            if ("手游加速".equals(dataList.get(position + page * 8).getName()))
            {
                functionImage.setBackgroundResource(R.drawable.booster_icon);
            }
            else
            {
                manager.loadBitmap(dataList.get(position + page * 8).getLogo(),
                    functionImage,
                    mImageWidth,
                    mImageHeigth);
            }

            TextView numberFlag = (TextView)convertView.findViewById(R.id.number_flag);
            ImageView newFlag = (ImageView)convertView.findViewById(R.id.new_flag);
            // The author field serves as a badge flag: null hides both badges, "new" shows the new
            // badge, and a digit-only string shows it as a count. Any other value also hides both
            // badges.
            String flag = dataList.get(position + page * 8).getAuthor();
            
            if (flag==null || !(flag.equals("new") || isNumeric(flag))){
            	newFlag.setVisibility(View.INVISIBLE);
            	numberFlag.setVisibility(View.INVISIBLE);
            	}
            else if (flag.equals("new"))
            {
                numberFlag.setVisibility(View.INVISIBLE);
                newFlag.setVisibility(View.VISIBLE);
        
            }
            else if (isNumeric(flag))
            {
                newFlag.setVisibility(View.INVISIBLE);
                numberFlag.setVisibility(View.VISIBLE);
                numberFlag.setText(flag);
               
            }
        }
        return convertView;
    }
    
    /**
     * 判断是否是数字
     * @param Char 待判断的字符串
     * @return boolean 是否数字
     */
    private boolean isNumeric(String Char)
    {
        // Scans from the last character to the first and accepts only a non-empty string made
        // wholly of Character.isDigit characters: "12" is true, while "1a" and "" are false.
        if (Char == null || Char.equals(""))
        {
            return false;
        }
        int sz = Char.length();
        for (int i = sz; --i >= 0;)
        {
            if (!Character.isDigit(Char.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
    
    @SuppressWarnings("unused")
	  private SpannableString getShowStr(String sr) 
      {	  
          SpannableString sp = new SpannableString(sr);  
          sp.setSpan(new ForegroundColorSpan(Color.RED), 0,
                  sr.indexOf("/"),  
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
          return sp;  
      }

}
