/*
 * Loads the province, city and district lists from a bundled SQLite file into the shared Global
 * object, off the main thread. doInBackground opens the copy under the app's database folder, or
 * first copies it out of the raw resources with wirteDBFile. It then calls queryList three times
 * over: once for provinces, then for each province's children, filed in the cities map under the
 * province id, then for each city's children, filed in the districts map under the city id. The
 * sqLiteDatabase field is shared by these steps and is closed at the end of the run.
 */
package com.velsanix.zaipin.readwrite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.model.District;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DistrictAsyncTask extends AsyncTask {

	private Global global;
	/**
	 * Set at the start of doInBackground and read by queryList, then closed at the end, so
	 * queryList only works inside that window.
	 */
	private SQLiteDatabase sqLiteDatabase ;
	private Context mContext;
	
	public DistrictAsyncTask(Context context){
		this.mContext = context;
		global = Global.getInstance(mContext);
	}
	
	/*
	 * 先查找database文件夹是否有城市表，有就打开，没有就拷贝
	 * 然后读取省、市、区列表存入global
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// The file sits beside the files directory, for example
		// /data/data/<package>/database/cities.db; wirteDBFile builds the same path and the two
		// must stay in step.
		File dbfile = new File(mContext.getFilesDir().getParent()+"/database/cities.db");
		if(dbfile.exists()){
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}else{
			sqLiteDatabase = wirteDBFile();
		}
		// Provinces must be stored first, because the next loop walks them to find each province's
		// cities.
		global.setProvinces(queryList(null,true));
		
		for(District item: global.getProvinces()){
			global.getCities().put(item.id,queryList(item.id,false));
		}
		// Walks every province's city list, so districts ends up keyed by all city ids across all
		// provinces.
		for(List<District> list:global.getCities().values()){
			for(District item : list){
				global.getDistricts().put(item.id, queryList(item.id,false));
			}
		}
		sqLiteDatabase.close();
		return null;
	}
	/**
	 * 从raw资源拷贝出cities.db文件到本地，
	 * 再用SQLiteDatabase的openOrCreateDatabase方法打开，返回值即SQLiteDatabase对象
	 */
	private SQLiteDatabase wirteDBFile() {
		File dbfile = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		boolean copied = false;
		try {
			/**
			 * 创建文件
			 */
			// /data/data/包名/database/cities.db
			dbfile = new File(mContext.getFilesDir().getParent() + "/"+ "database" + "/" + "cities.db");
			File path = dbfile.getParentFile();
			if (!path.exists()) {
				path.mkdirs();
			}
			/**
			 * 读取raw/cities.db文件，写入上面创建的文件
			 */
			int size = 1024;
			byte[] buffer = new byte[size];
			inputStream = mContext.getResources().openRawResource(R.raw.cities);
			if (inputStream == null) {
				return null;
			}
			//写入/data/data/包名/database/cities.db
			fos = new FileOutputStream(dbfile);
			int count = 0;
			// Copies the resource in 1024-byte chunks until read returns -1 at the end of the
			// stream.
			while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				fos.flush();
			}
			fos.close();
			inputStream.close();
			// Set only after both streams have closed without error, so the cleanup in finally
			// runs only for a failed copy.
			copied = true;
		} catch (FileNotFoundException e) {
			Log.e("AAA", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AAA", "IO exception");
			e.printStackTrace();
		}catch (Exception e) {
			Log.e("AAA", "exception "+e.toString());
		} finally {
			// A copy that stopped partway closes its streams and leaves no file behind, so the
			// next start copies again; this run reads an empty database held in memory.
			if (!copied) {
				try {
					if (fos != null) fos.close();
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (dbfile != null) dbfile.delete();
			}
		}
		// Queries against the empty in-memory database find no city table; queryList catches that
		// and Global receives empty lists.
		return copied ? SQLiteDatabase.openOrCreateDatabase(dbfile, null) : SQLiteDatabase.create(null);
	}
	
	/**
	 * 使用cursor读取数据库返回,isProvince为true代表查找省份（pid为0），
	 * 如果为false，查找对应省或市的id下的子级
	 */
	private List<District> queryList(String pid, boolean isProvince) {
		List<District> list = new ArrayList<District>();
		Cursor cursor = null;
		try {
			// When isProvince is true the pid argument is ignored and top-level rows with pid 0
			// are selected.
			if(isProvince)
				cursor = sqLiteDatabase.rawQuery("select * from city where pid == 0 ", null);
			else
				cursor = sqLiteDatabase.rawQuery("select * from city where pid = "+pid, null);
			while (cursor.moveToNext()) {
				// Columns are read by position, taken as id, name and parent id, so the table's
				// column order must match.
				String t_id = cursor.getString(0);
	            String t_name = cursor.getString(1);
	            String t_pid = cursor.getString(2);
	            District item = new District(t_id, t_name, t_pid);
				list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return list;
	}


}
