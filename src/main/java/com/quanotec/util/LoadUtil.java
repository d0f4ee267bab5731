/*
 * Wraps one SQLiteDatabase, opened through WriterDB in the constructor, and runs SQL on its
 * wenzhang, tougao, user and orderdesp tables for the rest of the app. Queries turn cursor rows
 * into lists of HashMaps under fixed keys; writes go through execSQL with bound arguments. The
 * cursor, SQL string, current row map and result lists are instance fields that each call
 * reassigns, so a second call on the same instance replaces the first call's working state. Many
 * methods print exceptions and go on; once closedb has run, every later call fails because the
 * database is closed.
 */
package com.quanotec.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadUtil
{

	List<HashMap<String, Object>> list=null;
	List<Map<String, Object>> list7=null;
	List<Map<String, Object>> list8=null;
	/**
	 * Row being built inside a query loop; a new map is made for each row, so the returned lists
	 * hold distinct maps.
	 */
	HashMap<String,Object> map=null;
	Context context;
	SQLiteDatabase db=null;	
	SQLiteDatabase db1=null;
	/**
	 * Cursor of the latest query; each query reassigns it and most of them close it before
	 * returning.
	 */
	Cursor c=null;	
	String sql=null;
	public LoadUtil(Context context) 
	{
		this.context = context;
		// The connection stays open for this object's whole life; closedb is the only method here
		// that closes it.
		db =WriterDB.openDatabase(context);	
	}
	
	public void deleteOrderDespOne(Object dishid) {
		// The id must arrive as a String of digits: the cast and parseInt run before the try, so
		// any other input throws to the caller.
		String wzdlid_Str=(String) dishid;
		int wzdlid=Integer.parseInt( wzdlid_Str);
		try {
			// Matches on wzdlid alone, so rows with that value are removed whatever their wzid.
			sql="delete from wenzhang where wzdlid=?";
			db.execSQL(sql,new Object[]{wzdlid});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void deleteOrderDespAll() 
	{
		
		// Removes every row of orderdesp; there is no try here, so SQL errors reach the caller.
		sql="delete from orderdesp ";
		db.execSQL(sql);	
	}
	
	    //计算总合计
		public double getTotal()
		{
			// sum() always yields exactly one row, so the single moveToNext lands on it; e.g. rows
			// with price 2.5, qty 4 and price 1, qty 3 give 13.0.
			sql="select sum(price*qty) from orderdesp";
			c=db.rawQuery(sql,null);
			double sum=0;
			
			c.moveToNext();//必要步骤
			sum=c.getDouble(0);
			
			return sum;
		}
		
		
		
		public void closedb() //关闭数据库
		{
			// After this, each method that touches db fails, because nothing reopens it.
			db.close();
			c=null;
			sql=null;
		}
		
		
		public List<Map<String, Object>> name(String account)
		{
			// Each user row for the account becomes a map with url under "neirong" and permission
			// under "picurl"; no match gives an empty list.
			list7 = new ArrayList<Map<String, Object>>();
			 
	 	       sql = "select permission,url from user where account = ?"; 
	 	          try 
	 	          {
	 	        	  c = db.rawQuery(sql, new String[] {account}); 
	 	        	  System.out.println("cur "+c.getCount());
	 	              while(c.moveToNext()) 
	 	              {
	 	            	  map = new HashMap<String, Object>();
	 	            	  String neirong = c.getString(c.getColumnIndex("url"));
	 	            	  map.put("neirong", neirong);
	 	            	  String picurl = c.getString(c.getColumnIndex("permission"));
	 	            	  map.put("picurl", picurl);
          
	 	            	  list7.add(map);
	 	              } 
	 	          }
  			catch (Exception e)
  			{
  				e.printStackTrace();
  			}
  	        finally
  	        {
  	            // Runs in finally, so the cursor is closed even when reading a row throws.
  	            if (c != null) {
  	                try {
  	                    c.close();
  	                } 
  	                catch (Exception e) {
  	                    e.printStackTrace();
  	                }
  	            }
  	            
  	            
      }
  	        return list7;
          
		}
	
	
		
		public void deletefirst(Object aid)
		{
			try {
				// Here the parse sits inside the try, so a non-numeric id is printed and ignored
				// instead of thrown.
				int wzid=Integer.parseInt((String) aid);
				sql="delete from wenzhang where wzid=?";
				db.execSQL(sql,new Object[]{wzid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void deleteneirong(Object aid)
		{
			try {
				// aid is bound as given and compared with the url column.
				sql="delete from tougao where url=?";
				db.execSQL(sql,new Object[]{aid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	
	
		public String wzidfirst(String wzid)
		{
			String name = null;
			sql = "select wenzhangurl from wenzhang where wzid = ?"; 
	          try 
	          {
	        	  c = db.rawQuery(sql, new String[] {wzid});   
	              // When several rows match, each pass overwrites name, so the last row's
	              // wenzhangurl is returned; no match leaves null.
	              while(c.moveToNext()) 
	              {
	            	  name = c.getString(c.getColumnIndex("wenzhangurl")); 
	            	  System.out.println("sql name "+name); 
	              } 
	          }
			catch (Exception e)
			{
				e.printStackTrace();
			}

	        if (c != null) {
	            try {
	                c.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } 
	        }
	        
	      
	    return name;   
		}
	
		public String wzneirong(String wzid,String wzdlid)
		{
			String wzneirong = null;
			sql = "select wenzhangneirong from wenzhang where wzid =? and wzdlid=?"; 
	          try 
	          {
	        	  c = db.rawQuery(sql, new String[] {wzid,wzdlid});   
	              // Same rule: the last matching row wins, and null comes back when none matches.
	              while(c.moveToNext()) 
	              {
	            	  wzneirong = c.getString(c.getColumnIndex("wenzhangneirong")); 
	              } 
	          }
			catch (Exception e)
			{
				e.printStackTrace();
			}

	        if (c != null) {
	            try {
	                c.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } 
	        }  
	    return wzneirong;   
		}
	
		
		public void insert_name(String account1,String password1,String permission1,String photourl)
		{    //新增用户数据
			
			sql = "insert into user (account,password,permission,url) values (?,?,?,?)";
			try {
				Object[] values = {account1, password1, permission1, photourl};
				db.execSQL(sql,values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void insert_name3(String neirong,String url,int id)
		{    //新增投稿临时信息
			// The id is bound as its decimal string, e.g. 42 becomes "42".
			String a=String.valueOf(id);
			sql = "insert into tougao (neirong,url,wzid) values (?,?,?)";
			try {
				Object[] values = {neirong,url,a};
				db.execSQL(sql,values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		public List<Map<String, Object>> selectneirong(String wzid)
		{ //查询投稿临时信息
			list7 = new ArrayList<Map<String, Object>>();
	       // The argument is compared with url; each row's neirong and wzid go into the map as
	       // "neirong" and "id".
	       sql = "select * from tougao where url = ?"; 
	          
	       // Unlike the other queries, no try guards this one, so a failing query or read reaches
	       // the caller.
	       c = db.rawQuery(sql, new String[] {wzid});
	    	  System.out.println("Cursor:"+c.getColumnCount()+","+c.getCount());
	              while(c.moveToNext()) 
	              {
	            	  map = new HashMap<String, Object>();
	            	  String neirong = c.getString(c.getColumnIndex("neirong"));
	            	  String id = c.getString(c.getColumnIndex("wzid"));
	            	  map.put("neirong", neirong);
	            	  map.put("id", id);
	            	  list7.add(map);
	              } 
	          
	        return list7;
		}
		
		public void insert_name1(String wzid,String wzdlid,String wenzhangneirong,String photourl,String oldpid,String pid,String count,String uid)
		{    //新增文章段落
			// Parsed outside the try, so a non-numeric wzdlid throws; it is bound as an int, and
			// the other columns are bound as the strings given.
			int a=Integer.parseInt(wzdlid);
			sql = "insert into wenzhang (wzid,wzdlid,wenzhangneirong,wenzhangurl,oldpid,pid,count,uid) values (?,?,?,?,?,?,?,?)";
			try {
				Object[] values = {wzid, a, wenzhangneirong,photourl,oldpid,pid,count,uid};
				db.execSQL(sql,values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void update(String wzid,String wzdlid,String pid,String wenzhangneirong,String wenzhangurl)
		{
			try {
				// Binding order follows the placeholders: the three new values first, then wzid
				// and wzdlid to pick the row.
				sql = "update wenzhang set wenzhangneirong=?,wenzhangurl=?,pid=? where wzid =? and wzdlid=? ";
	            db.execSQL(sql,new Object[]{wenzhangneirong,wenzhangurl,pid,wzid,wzdlid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void update1(String wzid,String wzdlid,String pid,String wenzhangneirong,String wenzhangurl,String oldpid)
		{
			try {
				sql = "update wenzhang set wenzhangneirong=?,pid=?,oldpid=? where wzid =? and wzdlid=? ";
	            db.execSQL(sql,new Object[]{wenzhangneirong,pid,oldpid,wzid,wzdlid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void update5(String wzid,String wzdlid,String wenzhangneirong)
		{
			try {
				sql = "update wenzhang set wenzhangneirong=? where wzid =? and wzdlid=? ";
	            db.execSQL(sql,new Object[]{wenzhangneirong,wzid,wzdlid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * This four-string overload sets isdelete and oldpid; the six-string update1 rewrites
		 * content and pid instead.
		 */
		public void update1(String wzid,String wzdlid,String oldpid,String isdelete)
		{
			try {
				sql = "update wenzhang set isdelete=?,oldpid=? where wzid =? and wzdlid=? ";
	            db.execSQL(sql,new Object[]{isdelete,oldpid,wzid,wzdlid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public List<Map<String, Object>> shuaxin(String aid)
		{
			list8 = new ArrayList<Map<String, Object>>();
			try {
				// Rows come in ascending wzdlid, so the list keeps paragraph order; each map holds
				// aid, sorder, content, pid, oldpid, count and uid.
				sql = "select wzid,wzdlid,wenzhangneirong,wenzhangurl,pid,oldpid,uid,count from wenzhang where wzid=? order by wzdlid asc";
				c = db.rawQuery(sql, new String[] {aid});  
				while(c.moveToNext()) 
				{
			    	map = new HashMap<String, Object>();
			    	String wzid = c.getString(c.getColumnIndex("wzid"));
			    	map.put("aid", wzid);
			    	// wzdlid is read as an int and stored as its string, e.g. 3 gives "3".
			    	int wzdlid = c.getInt(c.getColumnIndex("wzdlid"));
			    	map.put("sorder", String.valueOf(wzdlid));
			    	String wenzhangneirong = c.getString(c.getColumnIndex("wenzhangneirong"));
			    	map.put("content", wenzhangneirong);
			    	String pid = c.getString(c.getColumnIndex("pid"));
			    	map.put("pid", pid);
			    	String oldpid = c.getString(c.getColumnIndex("oldpid"));
			    	map.put("oldpid", oldpid);
			    	String count =c.getString(c.getColumnIndex("count"));
			    	map.put("count", count);
			    	String uid = c.getString(c.getColumnIndex("uid"));
			    	map.put("uid", uid);
			    	list8.add(map);
					
				}
				
					
			}
			
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (c != null) {
	            try {
	                c.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } 
	        }  
			return list8;
			
		}
		//按段落顺序查询文章各段内容
		public List<Map<String, Object>> shuaxinneiring(String aid)
		{
			list8 = new ArrayList<Map<String, Object>>();
			try {
				sql = "select wzdlid,wenzhangneirong from wenzhang where wzid=? order by wzdlid asc";
				c = db.rawQuery(sql, new String[] {aid});  
				while(c.moveToNext()) 
				{
			    	map = new HashMap<String, Object>();
			    	// Only the position and text are kept, as "sorder" and "wenzhangneirong".
			    	int wzdlid = c.getInt(c.getColumnIndex("wzdlid"));
			    	map.put("sorder", String.valueOf(wzdlid));
			    	String wenzhangneirong = c.getString(c.getColumnIndex("wenzhangneirong"));
			    	map.put("wenzhangneirong", wenzhangneirong);
			    	list8.add(map);
					
				}
				
					
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (c != null) {
	            try {
	                c.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } 
	        }  
			return list8;
			
		}
		
		
		public long updateOneData(String wzdlid,String wzid)
	     {
			// Parsed before the try, so non-numeric input throws; the parsed value is returned
			// even if the update failed, e.g. rows 3,4,5 with "4" become 3,5,6 and 4 comes back as
			// the free slot.
			int aa=Integer.parseInt(wzdlid);
	          try 
	          {
	        	  // Moves the paragraphs at or after position aa of article wzid one place on.
	        	  sql = "update wenzhang set wzdlid=wzdlid+1 where wzdlid>=? and wzid=?";
	        	  db.execSQL(sql,new Object[]{aa,wzid});
	          }
	          catch (Exception e) 
	          {
	        	  e.printStackTrace();
	          }
	          return aa;
	     }
		
		
		public void update(int aa,String wzid)
		{
			try {
				// Same shift as updateOneData, with aa written into the SQL text instead of bound.
				sql="update wenzhang set wzdlid=wzdlid+1 where wzdlid>="+aa+" and wzid=?";
				db.execSQL(sql,new Object[]{wzid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		public void updatesoder(String aa,String wzid)
		{
			int aa_Int=Integer.parseInt(aa);
			try {
				// Strictly greater: aa itself stays and the rows after it move on, e.g. 3,4,5 with
				// aa 4 become 3,4,6, leaving aa+1 free.
				sql="update wenzhang set wzdlid=wzdlid+1 where wzdlid>"+aa_Int+" and wzid=?";
				db.execSQL(sql,new Object[]{wzid});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * Same delete as deleteOrderDespOne, but SQL errors also reach the caller because there is
		 * no try.
		 */
		public void delete(Object dishid) {
			String wzdlid_Str=(String) dishid;
			int wzdlid=Integer.parseInt( wzdlid_Str);
			sql="delete from wenzhang where wzdlid=?";
			db.execSQL(sql,new Object[]{wzdlid});
			
		}
	
	
	
}
