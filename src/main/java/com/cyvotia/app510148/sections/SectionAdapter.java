/*
 * Feeds the section list, where each row shows a configured module's name and an icon decoded from
 * the app assets. The module list is copied once at construction from the config's module map. Row
 * positions therefore follow that map's iteration order, and SectionClickListener relies on the
 * same order. Rows reuse recycled views through a ViewHolder stored as the view's tag.
 */
package com.cyvotia.app510148.sections;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List entries;

	public SectionAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		
		entries = new ArrayList( AppContainer.getInstance().getConfig().getConfig().getModules().values() );
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views are looked up once; recycled rows take them from
		// the tag.
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView)convertView.findViewById(R.id.sectionName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ModuleInfo module = (ModuleInfo)entries.get(position);
		holder.title.setText( module.getName() );

		// A module with no icon shows none, also in a row recycled from a module with one.
		holder.imageView.setImageDrawable(null);
		// The icon is read from the tabbar_images asset folder and decoded on every call. An
		// unreadable file is reported, and the row stays without an image.
		if(module.getIcon() != null){
			InputStream in = null;
			try{
				in = activity.getAssets().open("tabbar_images/" + module.getIcon());
				
				Bitmap b = BitmapFactory.decodeStream(in);
				
				holder.imageView.setImageBitmap( b );
				
			}catch(IOException e){
				ErrorReporter.report(e);
			}finally{

				if(in != null){
					try{
						in.close();
					}catch(IOException e){
						ErrorReporter.report(e);
					}
				}
			}
		} // end if icon != null
		
		convertView.setTag(holder);
		
		return convertView;
	}
}
