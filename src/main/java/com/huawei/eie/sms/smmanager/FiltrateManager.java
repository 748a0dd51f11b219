/*
 * Filters lists of destination numbers against a black list or a white list that a background
 * thread reloads from the database. Each round, the thread reads the filter type from
 * tbl_sysconfig and loads numbers from the forbidden or accessible table. It then swaps the type
 * and the list under the filtrateList lock, which filtering also holds, so a check never sees a
 * half-replaced list. Entries are exact numbers or low-high ranges, and * wildcards become ranges
 * on load. Any type other than 0 or 1 passes lists through unchanged.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.smproxy.SMProxyUtil;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 过滤处理。过滤特定号段的请求消息
 */
public class FiltrateManager
{
	/**
	 * Compared with the value of the AccessORForbidden row in tbl_sysconfig.
	 */
	public static final int FLAG_BLACK_LIST_FILTER_ACTIVE = 0;
	public static final int FLAG_WHITE_LIST_FILTER_ACTIVE = 1;
	
	private static FiltrateManager instance = null;
	
	private FiltrateManager()
	{
		init();
	}
	
	/**
	 * The first call builds the instance, which starts the sync thread.
	 */
	public static FiltrateManager getInstance()
	{
		if(instance == null)
		{
			instance = new FiltrateManager();
		}
		return instance;
	}	
	
	private FiltrateDBSyncThread synchThread = null;
	//2表示不进行过滤
	private int filtrateType = 2;
	/**
	 * Guarded by its own monitor; filtrateType is also changed only while holding it.
	 */
	private ArrayList<String> filtrateList = new ArrayList<String>();
	
	/**
	 * 初始
	 * 1.启动同步线程，定时从数据库中读取过滤列表
	 */
	public void init()
	{
		// Until the first sync round finishes, the type stays 2 and lists pass through unfiltered.
		synchThread = new FiltrateDBSyncThread(this);
		synchThread.start();
	}
	
	/**
	 * 按当前的过滤类型过滤号码列表
	 */
	public ArrayList<String> filtrateList(ArrayList<String> list)
	{
		//判断过滤类型，选择具体过滤函数进行处理
		ArrayList<String> tempList = list;
		// Without filtering the caller's own list object is returned; black and white filtering
		// return a new list.
		synchronized(filtrateList)
		{
			if(filtrateType == FLAG_BLACK_LIST_FILTER_ACTIVE)
			{//黑名单处理
				tempList  = blackListFiltrate(tempList);
			}
			else if(filtrateType == FLAG_WHITE_LIST_FILTER_ACTIVE)
			{//白名单处理
				tempList= whiteListFiltrate(tempList);
			}
			else
			{
				//没有设置，不进行过滤
				tempList  = list;
			}
		}
		return tempList;
	}
	
	/**
	 * 黑名单过滤处理
	 * 过滤掉在筛选列表中的号码
	 */
	private ArrayList<String> blackListFiltrate(ArrayList<String> list)
	{
		//把在黑名单中的号码排除
		ArrayList<String> tempList = new ArrayList<String>();
		for(int i=0;i<list.size();i++)
		{
			if(!isInSegment(list.get(i)))
			{
				tempList.add(list.get(i));
			}
			else
			{
				SMSLogger.getLogger().info("The destAddress:" + list.get(i) + " in blackList");
			}
		}
		return tempList;
	}
	
	/**
	 * 白名单过滤处理
	 * 过滤掉不在筛选列表中的号码
	 */	
	private ArrayList<String> whiteListFiltrate(ArrayList<String> list)
	{
		//把不在白名单中的号码排除
		ArrayList<String> tempList = new ArrayList<String>();
		for(int i=0;i<list.size();i++)
		{
			if(isInSegment(list.get(i)))
			{
				tempList.add(list.get(i));
			}
			else
			{
				SMSLogger.getLogger().info("The destAddress:" + list.get(i) + " not in white list");
			}
		}
		return tempList;
	}	
	
	/**
	 * 分析号码号段是否在过滤名单中
	 * 
	 */
	private final boolean isInSegment(String mobileNo)
	{
		boolean flag = false;
		//首先将号码的前缀处理掉
		mobileNo = SMProxyUtil.filtSmAddr(mobileNo);
		//开始比较
		for(int i=0;i<filtrateList.size();i++)
		{
			String segment = filtrateList.get(i);
			// Exact entries are compared with the trimmed number; entries containing - are treated
			// as ranges below.
			if(segment.equals(mobileNo.trim()))
			{
				//直接比较
				flag = true;
				break;
			}
			if(segment.indexOf("-") != -1)
			{
				//比较区间段
				String tempSegment[] = segment.split("-");
				// For segment 1380-1389 and the 11-digit number 13812345678, the bounds become
				// 13800000000 and 13899999999, so the number matches. A number that Long.parseLong
				// rejects throws NumberFormatException out of filtrateList.
				tempSegment[0] = fillLength(tempSegment[0],mobileNo.length(),"0");
				tempSegment[1] = fillLength(tempSegment[1],mobileNo.length(),"9");
				if((Long.parseLong(mobileNo) >= Long.parseLong(tempSegment[0]) && 
						Long.parseLong(mobileNo) <= Long.parseLong(tempSegment[1])))
				{
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	  * 往号码中加入位数,比如向去掉前缀的号码中补零
	  */
    private String fillLength(String  originalStr,int length,String type)
    {
    	// A bound already at or beyond the target length is returned unpadded; 1390 padded to 11
    	// digits with 0 becomes 13900000000.
    	originalStr = SMProxyUtil.filtSmAddr(originalStr);
		StringBuffer sb = new StringBuffer(originalStr);
		while(sb.length() < length)
		{
			sb.append(type);
		}
		return sb.toString();
    }
	
	
	
	/**
	 * 从数据库获取过滤类型
	 */
	private int getFiltrateType()
	{
		String sql = "select value from tbl_sysconfig where name='AccessORForbidden'";
		// Starting from the current type keeps it when the query fails or returns no rows; with
		// several rows the last one wins.
		int flag = filtrateType;
		try{
			ResultSet rs = IF_DBPool.executeQuery(sql);
			while(rs.next())
			{
				flag = rs.getInt("value");
			}
		}
		catch(Exception ex)
		{
			SMSLogger.getLogger().error("Get the filtrate type error:" + ex.getMessage(), ex);
		}
		return flag;
	}
	
	/**
	 * 从数据库获取过滤列表
	 */
	private ArrayList<String> getFiltrateList(String sql)
	{
		ArrayList<String> tempList = new ArrayList<String>();
		try{
			// A query that fails gives null here, and null is returned so that the list in use is
			// kept. On a later failure the rows read so far are returned.
			ResultSet rs = IF_DBPool.executeQuery(sql);
			if(rs == null)
			{
				return null;
			}
			while(rs.next())
			{
				// Both list queries alias their column as aList, so one reader serves the black
				// and white tables.
				String tempvalues = rs.getString("aList");
				//可能含有多个值，需要拆分
				String[] numbers = tempvalues.split(",");
				for(int i=0;i<numbers.length;i++)
				{
					//首先去掉前缀
					numbers[i] = SMProxyUtil.filtSmAddr(numbers[i]);
					//看是否包含*，如果有，则用范围进行比较
					if(numbers[i].indexOf("*") != -1)
					{
						// 138* becomes the range 1380-1389, which isInSegment then pads to the
						// number's length.
						String beginSeg = numbers[i].replaceAll("\\*","0");
						String endSeg = numbers[i].replaceAll("\\*","9");
						numbers[i] = beginSeg + "-" + endSeg; 
					}
					tempList.add(numbers[i].trim());
				}
			}
		}
		catch(Exception ex)
		{
			SMSLogger.getLogger().error("Get the filtrate List error:" + ex.getMessage(), ex);
		}
		return tempList;
	}
	
	/**
	 * 实时更新内存中的过滤信息
	 *	1.当从数据库中检索出过滤方式后，分别从黑名单和白名单去更新内存中的过滤列表
	 */
	class FiltrateDBSyncThread extends Thread
	{
		FiltrateManager fm = null;
		public FiltrateDBSyncThread(FiltrateManager fm)
		{
			this.fm = fm;	
		}
		
		public void run()
		{
			while(true)
			{
				try
				{
					//首先读取数据库获取过滤方式
					int tempType = 0;
					ArrayList<String> tempList = new ArrayList<String>();
					// For any type other than 0 or 1, tempList stays empty, so the stored list is
					// cleared and the new type makes filtering a pass-through.
					tempType = getFiltrateType();
					String sql = null;	
					if(tempType == FLAG_BLACK_LIST_FILTER_ACTIVE)
					{//黑名单获取
						sql = "select forbiddenmobile as aList from tbl_ForbiddenMobile";
						tempList = getFiltrateList(sql);
					}
					else if(tempType == FLAG_WHITE_LIST_FILTER_ACTIVE)
					{//白名单获取
						sql = "select accessbleMobile as aList from tbl_AccessbleMobile";
						tempList  = getFiltrateList(sql);
					}
					// A list that could not be read leaves the type and list of the last round.
					if(tempList != null)
					{
						// Type and list are replaced together under the same lock filtering uses.
						synchronized(fm.filtrateList)
						{
							fm.filtrateType = tempType;
							fm.filtrateList.clear();
							fm.filtrateList.addAll(tempList);
						}
					}
					//每次查询都结束后，按配置的检查间隔暂停当前线程
					sleep(SMServerConfig.getDbCheckInterval() * 1000);
				}
				catch(Exception ex)
				{
					// An exception thrown before the sleep makes the next round start at once.
					SMSLogger.getLogger().error("The update thread error:" + ex.getMessage(), ex);
				}
			}
		}
	}
}
