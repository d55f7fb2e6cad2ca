/*
 * Searches a dog index read from the asset file index.txt and lists the matching names with their
 * icons. onCreate fills two parallel index lists of names and image file names through ReadIndex.
 * Typing in the search box and pressing the search button both run a substring filter that copies
 * matching pairs into two parallel result lists, which ResultAdapter displays. Tapping a row opens
 * DetailActivity for that row's dog. Because entries are added in pairs, position i in a name list
 * and in its image list refer to the same dog.
 */
package Com.yc.IllustrationsPedia.Dog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SearchDogActivity extends Activity
{
	public EditText mEdit = null; 
	public ImageView mStartSearch = null;
	public String mStrSearch;
	private ListView mListSearch = null;
	/**
	 * Index lists hold every record in file order, filled once by ReadIndex; the name at position
	 * i belongs with the image file name at position i.
	 */
	private List<String> mListIndex_dogName = null;
	private List<String> mListIndex_Image = null;
	/**
	 * Result lists hold the current matches in index order; the adapter and the click listener
	 * both read them by row position.
	 */
	private List<String> mListResult_dogName = null;
	private List<String> mListResult_Image = null;
	/**
	 * Reassigned by getView on each row it draws; ReadIndex uses its own local variable of the
	 * same name instead.
	 */
	private AssetManager am = null;
	private ResultAdapter mListAdapter = null;
	TextWatcher watcher = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		//初始化索引ArrayList
		mListIndex_dogName = new ArrayList<String>();
		mListIndex_Image = new ArrayList<String>();
		mListResult_dogName = new ArrayList<String>();
		mListResult_Image = new ArrayList<String>();
		
		// Must run after the four lists are created above, because it adds to the index lists.
		ReadIndex();
		mListSearch = (ListView)findViewById(R.id.ListView_Search);
		mEdit = (EditText)findViewById(R.id.searchbar_search_keyword);
		mListSearch.setBackgroundColor(Color.rgb(254, 254, 254));
		mListSearch.setCacheColorHint(Color.rgb(254, 254, 254));
		mListAdapter = new ResultAdapter(this);
		mListSearch.setAdapter(mListAdapter);
		mListSearch.setOnItemClickListener(new ItemClickListener());
		
		watcher =new TextWatcher(){  
	           public void afterTextChanged(Editable s){  
	        	   
	           }  
	  
	           public void beforeTextChanged(CharSequence s, int start, int count, int after){ 
	        	   
	           }  
	  
	           // Filters again after every edit of the box. The match is a case-sensitive
	           // substring test, so "ab" matches "xaby" but not "AB". Clearing the box empties the
	           // results and refreshes, so the list goes blank.
	           public void onTextChanged(CharSequence s, int start, int before, int count){ 
	        	   mStrSearch = mEdit.getText().toString();
					if(mStrSearch.length()!=0){
	    				mListResult_dogName.clear();
	    				mListResult_Image.clear();
						for(int i=0;i<mListIndex_dogName.size();i++){
							String strTmp = mListIndex_dogName.get(i).toString();
							if(strTmp.contains(mStrSearch)){
								mListResult_dogName.add(strTmp);
								mListResult_Image.add(mListIndex_Image.get(i).toString());
							}
						}
						// Both branches refresh the adapter; when nothing matches, the result
						// lists are already empty, so old rows disappear instead of staying on
						// screen.
						if(mListResult_dogName.size()>0){
							mListAdapter.notifyDataSetChanged();
						}else{
		    				mListResult_dogName.clear();
		    				mListResult_Image.clear();
		    				mListAdapter.notifyDataSetChanged();
						}
	    			}else{
	    				mListResult_dogName.clear();
	    				mListResult_Image.clear();
	    				mListAdapter.notifyDataSetChanged();
	    			}
	           }  
	       };
					
	       mEdit.addTextChangedListener(watcher); 
		
		mStartSearch = (ImageView)findViewById(R.id.searchbar_start_search);
		mStartSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Runs the same filter as the text watcher, but reports an empty box or no match
				// with a Toast.
				mStrSearch = mEdit.getText().toString();
    			if(mStrSearch.length()!=0){
    				mListResult_dogName.clear();
    				mListResult_Image.clear();
    				for(int i=0;i<mListIndex_dogName.size();i++){
    					String strTmp = mListIndex_dogName.get(i).toString();
    					if(strTmp.contains(mStrSearch)){
    						mListResult_dogName.add(strTmp);
    						mListResult_Image.add(mListIndex_Image.get(i).toString());
    					}
    				}
    				if(mListResult_dogName.size()>0){
    					mListAdapter.notifyDataSetChanged();
    				}else{
    					Toast t = Toast.makeText(SearchDogActivity.this, "找不到 \""+mStrSearch+"\"，请重新输入！", Toast.LENGTH_SHORT);
    					t.show();
    				}
    			}else{
    				Toast t = Toast.makeText(SearchDogActivity.this, "输入为空，请重试！", Toast.LENGTH_SHORT);
					t.show();
    			}
			}
		});
	}
		
// 读取索引文件
	public void ReadIndex(){
		//AssetManager，它可以读取放置在/assets文件夹中的文件。
		try {
			AssetManager am = this.getAssets();
			//得到输入流
			//打开文件index.txt  
			InputStream is = am.open("index.txt");  
			   
			//创建InputStreamReader对象   
			InputStreamReader isr = new InputStreamReader(is,"UTF-8");   
			   
			//创建字符缓存区   
			BufferedReader br = new BufferedReader(isr);   
			
			// Reads a fixed number of records, one per entry in DogActivity.strImages. Each record
			// is three lines: the dog name, the image file name, then a line that is skipped.
			for(int i=0;i<DogActivity.strImages.length;i++){
				
				String str = br.readLine();
				mListIndex_dogName.add(str);	
				
				str = br.readLine();
				mListIndex_Image.add(str);
				
				// 每条记录的第三行不使用
				br.readLine();
			}
			br.close();
		} catch (IOException e) {
			// 读取失败时索引保持为空
		} 
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The row position indexes both result lists. DetailActivity receives
			// the image file name under "name" and the dog name under "Dog".
			String name = mListResult_Image.get(position).toString();
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("Dog", mListResult_dogName.get(position).toString());
			Intent intent = new Intent(SearchDogActivity.this, DetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	// 自定义Adapter类
	class ResultAdapter extends BaseAdapter{
    	Context context;
    	private LayoutInflater mInflater;
    	
    	ResultAdapter(Context c){
    		context = c;
    		mInflater = LayoutInflater.from(c);
    	}
    	@Override
    	public int getCount(){
    		// The row count follows the name result list, which always holds as many entries as
    		// the image result list.
    		return mListResult_dogName.size();
    	}
    	@Override
    	public Object getItem(int i){
    		// Returns the row position itself, not a dog record; the click listener uses the
    		// position directly.
    		return i;
    	}
    	@Override
    	public long getItemId(int i){
    		return i;
    	}
    	@Override
    	public View getView(int i, View view, ViewGroup vg){
 
    		// Reuses a recycled row view when the ListView supplies one, and inflates list_items
    		// only when it does not.
    		if(view == null){
    			view = mInflater.inflate(R.layout.list_items, null);
    		}
    		
    		ImageView TmpImageView = (ImageView)view.findViewById(R.id.imageView_SearchListItem);
    		TextView TmpTextView = (TextView)view.findViewById(R.id.TextView_SearchListItem);
    		// Pads the name with a leading space and a trailing arrow marker.
    		TmpTextView.setText(" "+mListResult_dogName.get(i).toString()+"           >");
    		TmpTextView.setTextColor(Color.BLACK);
			Bitmap bm = null;
			// 获取资源图片
			try {
				am = SearchDogActivity.this.getAssets();
				// Icons are read from the assets icon folder by image file name and decoded again
				// on every call, with no caching.
				InputStream is = am.open("icon/"+mListResult_Image.get(i).toString());
				bm = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				// 图片缺失时不显示图标
			}
			// If opening the icon failed, bm is still null, so a recycled row shows no image
			// instead of the previous dog's icon.
			TmpImageView.setImageBitmap(bm);
			return view;
    	}
    }
}
