package com.lorsavex.dwviewer.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.dwviewer.common.data.CommonData;
import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.dwviewer.data.content.ContentList;
import com.lorsavex.multisubscript.dwviewer.R;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Shows each ContentList as a title row with a thumbnail fetched from a URL.
 */
public class ContentListAdapter extends ArrayAdapter<ContentList>
{
	/**
	 * This field is shared and reassigned on every getView call to the holder of the row being
	 * bound.
	 */
	ViewHolder holder;
	
	public ContentListAdapter(Context context, int resource,
			int textViewResourceId, List<ContentList> objects)
	{
		super(context, resource, textViewResourceId, objects);
	}
	
	
	/**
	 * A recycled convertView keeps its ViewHolder in its tag, so findViewById runs only once per
	 * inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.main_content_list, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)v.findViewById(R.id.content_thumbnail);
			holder.title = (TextView)v.findViewById(R.id.content_title);
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}
		
		// A position at or past getCount is returned with no data bound to it.
		if(position < getCount())
		{
			ContentList cl = this.getItem(position);
			
			holder.title.setText(cl.getTitle());
			final ImageView img = holder.thumbnail;
			// The URL is CommonData.Path of "/" plus the item's thumbnail name.
			final String path = CommonData.Path("/" + cl.getThumbnail());
			
			// Network use is not allowed on the main thread: the thumbnail is fetched in the
			// background and set on the row in onPostExecute. execute() runs one fetch at a time in
			// call order, so a recycled row ends with the thumbnail of the item it was bound to last.
			new AsyncTask<Void, Void, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground(Void... params)
				{
					try
					{
						return loadThumbnail(path);
					}
					catch(Exception e)
					{
						// Any failure is logged and clears the picture, so a recycled row keeps no previous thumbnail.
						Debug.Log(ContentListAdapter.this, "Error : " + e.getMessage());
						return null;
					}
				}
				
				@Override
				protected void onPostExecute(Bitmap bit)
				{
					// With no picture the row holds no drawable, as a new row does.
					if(bit != null) img.setImageBitmap(bit);
					else img.setImageDrawable(null);
				}
			}.execute();
		}
		
		return v;
	}
	
	/**
	 * msg.obj must be an ImageObj. The image at its path is loaded into its imgView.
	 */
	Handler imgHandle = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			ImageObj io = (ImageObj)msg.obj;
			
			try
			{
				io.imgView.setImageBitmap(loadThumbnail(io.path));
			}
			catch(Exception e)
			{
				Debug.Log(this, "Error : " + e.getMessage());
			}
		}
	};
	
	/**
	 * Fetches and decodes the image at path, for getView's background fetch and for imgHandle.
	 * decodeStream returns null for undecodable data, which clears the image.
	 */
	private Bitmap loadThumbnail(String path) throws Exception
	{
		BufferedInputStream bis = null;
		
		try
		{
			Debug.Log(this, "Thumbnail >> " + path);
			URL url = new URL(path);
			
			Debug.Log(this, "Open..");
			URLConnection conn = url.openConnection();
			Debug.Log(this, "Open..Complete");
			
			Debug.Log(this, conn == null ? "Connection Null" : "Connecting");
		
			conn.connect();
			
			Debug.Log(this, "Connected");
			
			// getContentLength gives -1 when the length is unknown. With a known length, for
			// example 20000 bytes, the buffer holds the whole image.
			int nSize = conn.getContentLength();
			Debug.Log(this, "Size : " + nSize);
			
			// 길이를 알 수 없으면 기본 버퍼 크기 사용
			bis = nSize > 0 ? new BufferedInputStream(conn.getInputStream(), nSize) : new BufferedInputStream(conn.getInputStream());
			
			return BitmapFactory.decodeStream(bis);
		}
		finally
		{
			// The stream is closed in finally so it is released on error as well. Errors from
			// close are ignored.
			if(bis != null)
			{
				try
				{
					bis.close();
				}
				catch(Exception e){}
			}
		}
	}
	
	/**
	 * Payload for imgHandle: the target view and the image URL.
	 */
	private class ImageObj
	{
		public ImageView imgView;
		public String path;
	}
	
	
	private class ViewHolder
	{
		public ImageView thumbnail;
		public TextView title;
	}
}
