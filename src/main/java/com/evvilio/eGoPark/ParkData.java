/*
 * Keeps the app's working data in static fields: a persisted Config and User, parking lots, active
 * and past reservations, four ticket lists, vouchers, and coupons sorted into maps by use, plus
 * preset sample lots, orders, coupons and vouchers. init builds everything in a fixed order.
 * Config comes first, then the user, who is restored from SharedPreferences and marked logged in
 * when a saved token exists, then the collections. release writes the user and config back and
 * drops the lots, the coupon maps and the config, so init must run again before any accessor is
 * used. The nested types are plain holders with chaining setters, and the list getters hand out
 * the live lists.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FsUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.OrderedMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ParkData
{
	/**
	 * The only place this file uses it is showCarIdDialog, which passes it on to
	 * PlateKeypadBuilder.
	 */
	public interface ParkCallback
	{
		void onResult(int result,Object data);
	}
	
	public static int configVersion=6;
	public static final String emptyString=null;
	
	/**
	 * Created and loaded by initConfig, and set back to null by destroyConfig; getConfig returns
	 * null outside that span.
	 */
	static Config config;
	static User user=new User();
	/**
	 * initReservations creates this list and bookingsActive; the Reservation methods send type 0
	 * to bookingsActive and every other type to this list.
	 */
	static ArrayList<Reservation> bookingsHistory;
	static ArrayList<Reservation> bookingsActive;
	/**
	 * Holds four lists, created by initTickets. The ticket methods use their type argument as the
	 * array index, so only 0..3 are valid.
	 */
	static ArrayList<ParkingOrder>[] tickets;
	static ArrayList<Voucher> vouchers;
	
	/**
	 * Null before initParkingLots and after clearParkingLots; getParkingLot, addParkingLot and
	 * resetParkingLots all need it to be set.
	 */
	static ArrayList<ParkingLot> parkingLots;
	
	public static final int[] amountOptions={20,50,100};
	
	/**
	 * Rows are chosen by ParkingLot.getAvailabilityTier, which returns 0..3. The last row holds
	 * the same drawable in both columns.
	 */
	public static final int[][] indicatorIcons={
		{R.drawable.indicator_red_p,R.drawable.indicator_red_discount},
		{R.drawable.indicator_orange_p,R.drawable.indicator_orange_discount},
		{R.drawable.indicator_green_p,R.drawable.indicator_green_discount},
		{R.drawable.parking06_48x48,R.drawable.parking06_48x48},
	};

	public static class ParkingLot
	{
		int id,type,capacity;
		/**
		 * A negative value here picks tier 3 in getAvailabilityTier.
		 */
		int available;
		int maxBook;
		
		String name,city,address,pid,typeText,priceText;
		LatLng location;
		float distance;
		boolean hasCoupon,chargeable,reservable;

		public ParkingLot(int id,String name,int capacity,int available,
				String city,LatLng location,String address,float distance)
		{
			this.id=id;
			this.name=name;
			this.capacity=capacity;
			this.available=available;
			this.city=city;
			this.location=location;
			this.address=address;
			this.distance=distance;
		}
		
		public int getAvailabilityTier()
		{
			// Maps available to 0..3, one per row of indicatorIcons: 0–5 gives 0, 6–7 gives 1, 8
			// and up gives 2, and any negative count gives 3.
			return available>=0 && available<6?0:
				available>=6 && available<8?1:
				available>=8?2:3;
		}
		
		public ParkingLot setType(int type)
		{
			this.type=type;
			return this;
		}
		
		public ParkingLot setPid(String pid)
		{
			this.pid=pid;
			return this;
		}
		
		public ParkingLot setTypeText(String typeText)
		{
			this.typeText=typeText;
			return this;
		}
		
		public ParkingLot setPriceText(String priceText)
		{
			this.priceText=priceText;
			return this;
		}
		
		public ParkingLot setHasCoupon(boolean hasCoupon)
		{
			this.hasCoupon=hasCoupon;
			return this;
		}
		
		public ParkingLot setChargeable(boolean chargeable)
		{
			this.chargeable=chargeable;
			return this;
		}
		
		public ParkingLot setReservable(boolean reservable)
		{
			this.reservable=reservable;
			return this;
		}
		
		public ParkingLot setAvailable(int available)
		{
			this.available=available;
			return this;
		}
		
		public ParkingLot setCapacity(int capacity)
		{
			this.capacity=capacity;
			return this;
		}
		
		public ParkingLot setMaxBook(int maxBook)
		{
			this.maxBook=maxBook;
			return this;
		}
	}

	public static class User
	{
		boolean loggedIn;
		boolean active;
		int balance;
		int points;
		long birthday,createdAt,updatedAt;
		String carId;
		String uid,cell,userName,fullName,
			email,gender,avatar,token;
		
		/**
		 * Null until reset runs. Every car-id method dereferences it, so initUser, which calls
		 * reset first, must come before them.
		 */
		OrderedMap<String,CarInfo> carIds;
		
		public boolean isLoggedIn()
		{
			return loggedIn;
		}

		/**
		 * Uses the first non-empty value among fullName, cell, userName, email and uid. After
		 * reset all of these are "", so the placeholder is shown.
		 */
		public String getDisplayName()
		{
			String t="(logined)";
			
			if(fullName!=null && fullName.length()>0)t=fullName;
			else if(cell!=null && cell.length()>0)t=cell;
			else if(userName!=null && userName.length()>0)t=userName;
			else if(email!=null && email.length()>0)t=email;
			else if(uid!=null && uid.length()>0)t=uid;

			return t;
		}
		
		/**
		 * balance is kept in hundredths; 1234 gives 12.34.
		 */
		public float getBalance()
		{
			return balance/100.0F;
		}

		public String getUid()
		{
			return uid;
		}		
		
		public String getToken()
		{
			return token;
		}
		
		public int getCarIdCount()
		{
			return carIds.size();
		}
		
		public ArrayList getCarIds()
		{
			return carIds.copyValues();
		}
		
		public void clearCarIds()
		{
			carIds.clear();
		}
		
		public String getCarId()
		{
			return carId;
		}
		
		public User setCarId(String carId)
		{
			this.carId=carId;
			return this;
		}
		
		public boolean hasCarId(String carId)
		{
			return carIds.containsKey(carId);
		}
		
		/**
		 * An index at or past the size gives null. A negative index is passed to valueAt without a
		 * check.
		 */
		public String getCarIdAt(int index)
		{
			return index<carIds.size()?
					carIds.valueAt(index).carId:
					null;
		}
		
		/**
		 * Keys are car ids, so adding a plate that is already bound is logged and ignored; the
		 * name and autoBind of the first entry stay.
		 */
		public void addCarId(String name,String carId,boolean autoBind)
		{
			if(hasCarId(carId))
			{
				Logger.error("App","Car id already existed, id=%s",carId);
				return;
			}
			
			carIds.put(carId,new CarInfo(name,carId,autoBind));
			Logger.debug("App","Add, id=%s, auto=%s",carId,autoBind);
		}
		
		/**
		 * The string fields become "" rather than null, and carIds is replaced with a fresh map.
		 * carId, balance, birthday, createdAt and updatedAt are left as they were.
		 */
		public void reset()
		{
			active=loggedIn=false;
			points=0;
			token=userName=fullName=gender=
			email=avatar=cell=uid="";
			carIds=new OrderedMap<String,CarInfo>(5);
		}
		
		/**
		 * Logging out also empties the bound car list. Logging in leaves the list alone.
		 */
		public User setLoggedIn(boolean login)
		{
			loggedIn=login;
			if(!login)carIds.clear();
			return this;
		}
				
		public User setActive(boolean active)
		{
			this.active=active;
			return this;
		}
		
		public User setPoints(int points)
		{
			this.points=points;
			return this;
		}
		
		public User setCreatedAt(long time)
		{
			createdAt=time;
			return this;
		}
		
		public User setBirthday(long time)
		{
			birthday=time;
			return this;
		}
		
		public User setUid(String uid)
		{
			this.uid=uid;
			return this;
		}
		
		public User setBalance(int balance)
		{
			this.balance=balance;
			return this;
		}
		
		public User setUpdatedAt(long time)
		{
			updatedAt=time;
			return this;
		}
		
		public User setCell(String cell)
		{
			this.cell=cell;
			return this;
		}
		
		public User setAvatar(String avatar)
		{
			this.avatar=avatar;
			return this;
		}
		
		public User setEmail(String email)
		{
			this.email=email;
			return this;
		}
		
		public User setToken(String token)
		{
			this.token=token;
			return this;
		}
		
		public User setFullName(String name)
		{
			fullName=name;
			return this;
		}
		
		public User setUserName(String name)
		{
			userName=name;
			return this;
		}
		
		public User setGender(String gender)
		{
			this.gender=gender;
			return this;
		}
		
	    /**
	     * Each key's default is the field's current value, so a key that is missing keeps what
	     * reset set. carId is not touched by reset and stays at its earlier value.
	     */
	    public void loadPreferences()
    	{
    		SharedPreferences prefs=AppUtil.getPreferences();
    		if(prefs==null)
    		{
    			Logger.error("App","Invalid SharedPreferences.");
    			return;
    		}
    		
    		Logger.info("App","+");
    		uid=prefs.getString("uid",uid);
    		cell=prefs.getString("cell",cell);
    		carId=prefs.getString("carid",carId);
    		token=prefs.getString("token",token);
    	}

	    /**
	     * Persists only uid, cell, carId and token; the other profile fields live in memory only.
	     * commit writes synchronously.
	     */
	    public void savePreferences()
    	{
    		SharedPreferences prefs=AppUtil.getPreferences();
    		if(prefs==null)
    		{
    			Logger.error("App","Invalid SharedPreferences.");
    			return;
    		}
    		
    		Logger.info("App","+");
    		SharedPreferences.Editor editor=prefs.edit();
    		
    		editor.putString("uid",uid);
    		editor.putString("cell",cell);
    		editor.putString("carid",carId);
    		editor.putString("token",token);

    		editor.commit();
    	}
	}
	
	/**
	 * Config is loaded before the user. initUser may log the user in and pass the token to
	 * ParkApi, and the collections are then created empty or from presets.
	 */
	public static void init()
	{
		Logger.info("App","App initial ...");
		
		initConfig();
		initUser();
		initParkingLots();
		initCoupons();
		initTickets();
		initReservations();
		initVouchers();

		Logger.info("App","login=%s",getUser().isLoggedIn());
	}

	/**
	 * The order matters: the coupon maps and lot list are emptied and set to null, the user is
	 * saved, then the config is saved and set to null. Calling the lot, coupon or config accessors
	 * afterwards needs a new init.
	 */
	public static void release()
	{
		releaseCoupons();
		clearParkingLots();
		saveUser();
		
		destroyConfig();
	}
	
	public static class Config
	{
		boolean autoStart,intro,wallet,coupon,booking,ticket;
		/**
		 * The same host and port defaults are repeated in reset and load.
		 */
		String host="api.parking.example",port="80";
		/**
		 * version is compared with the stored "version" key in load. -1 is the navigation-mode
		 * default that reset also restores.
		 */
		int version=1,naviMode=-1;
		
		public Config setNaviMode(int mode)
		{
			naviMode=mode;
			return this;
		}
		
		public Config setIntro(boolean intro)
		{
			this.intro=intro;
			return this;
		}
		
		public void reset()
		{
			version=1;
			naviMode=-1;
			ticket=booking=coupon=wallet=autoStart=intro=false;
			host="api.parking.example";
			port="80";
		}

		/**
		 * If the stored version is missing (getInt yields 0) or differs from version (1), load
		 * returns early and keeps the defaults. It writes nothing back; the next save stores the
		 * current version.
		 */
		public void load()
		{
			SharedPreferences prefs=AppUtil.getPreferences();
			if(prefs==null)
			{
				Logger.error("App","Invalid SharedPreferences.");
				return;
			}
			
			Logger.info("App","+");
			if(prefs.getInt("version",0)!=version)
			{
				Logger.error("App","Inconsistent config version, reset it.");
				return;
			}
			
			naviMode=prefs.getInt("navi",naviMode);
			intro=prefs.getBoolean("intro",intro);
			autoStart=prefs.getBoolean("auto",autoStart);
			wallet=prefs.getBoolean("wallet",wallet);
			coupon=prefs.getBoolean("coupon",coupon);
			booking=prefs.getBoolean("booking",booking);
			ticket=prefs.getBoolean("ticket",ticket);
			// Unlike the other keys, host and port fall back to the literal defaults, not to the
			// current field values.
			host=prefs.getString("host","api.parking.example");
			port=prefs.getString("port","80");
		}
		
		public void save()
		{
			SharedPreferences prefs=AppUtil.getPreferences();
			if(prefs==null)
			{
				Logger.error("App","Invalid SharedPreferences.");
				return;
			}
			
			Logger.info("App","+: host=%s, port=%s, intro=%s",
					host,port,intro);
			SharedPreferences.Editor editor=prefs.edit();
			
			editor.putInt("version",version);
			editor.putInt("navi",naviMode);
			editor.putBoolean("intro",intro);
			editor.putBoolean("auto",autoStart);
			editor.putBoolean("wallet",wallet);
			editor.putBoolean("coupon",coupon);
			editor.putBoolean("booking",booking);
			editor.putBoolean("ticket",ticket);
			editor.putString("host",host);
			editor.putString("port",port);
			
			editor.commit();
		}
		
		/**
		 * Resets only the in-memory config and the shared user. Nothing is persisted until save or
		 * destroyConfig runs.
		 */
		public void resetAll()
    	{
    		Logger.info("App","+");
			reset();
			getUser().reset();
    	}
	}

	/**
	 * Sample lots whose id matches their array position. Capacity and availability are 0, location
	 * is null and distance is 0, and several entries have an empty pid.
	 */
	static ParkingLot[] presetParkingLots={
		new ParkingLot(0,"国购广场",0,0,"安徽",null,"安徽省合肥市蜀山区长江西路199号",0)
				.setPid("373cf75729bced6e4354d752"),
		new ParkingLot(1,"安徽农业大学",0,0,"安徽",null,"安徽省合肥市蜀山区长江西路130号安徽农业大学",0)
				.setPid("4556fdfdbf17610694ec845d"),
		new ParkingLot(2,"府台会馆",0,0,"安徽",null,"西一环路156附近",0)				
				.setPid("8cedab41d06857e836b06cda"),
		new ParkingLot(3,"福乐家快捷酒店",0,0,"安徽",null,"蜀山区西一环路71附近",0)
				.setPid("c9b788468f64da7412882415"),
		new ParkingLot(4,"春天大厦",0,0,"安徽",null,"庐阳路与二里街支路交口",0)
				.setPid("dc6d3e186489bb61c61e51bb"),
		new ParkingLot(5,"锦江大厦",0,0,"安徽",null,"长江西路10号对面",0)
				.setPid("65dee733446e5efc41ab9ae8"),
		new ParkingLot(6,"桂苑停车场",0,0,"安徽",null,"庐阳街",0)
				.setPid("dbf4d6ee65a227576fa3cc15"),
		new ParkingLot(7,"安徽中医学院",0,0,"安徽",null,"梅山路103号",0)
				.setPid("393a0fc84c1b3f20f5c59c93"),
		new ParkingLot(8,"君顶华悦精品酒店",0,0,"安徽",null,"蜀山区淠河路与合作化北路交叉口",0)
				.setPid("a94a660166a8b8c251e5c558"),
		new ParkingLot(9,"惠苑宾馆",0,0,"安徽",null,"蜀山区淠河路20号",0)
				.setPid("6fddd7fdf081ee7f3517dc52"),
		new ParkingLot(10,"德庄火锅",0,0,"安徽",null,"蜀山区长江西路与淠河路交叉口",0)
				.setPid("bbd0f54c05351d95dc1e5282"),
		new ParkingLot(11,"鑫鹏大厦",0,0,"安徽",null,"淠河路与长江西路交口东北角",0)
				.setPid("419c32f9e1988697bca822ca"),
		new ParkingLot(12,"旺城大厦",0,0,"安徽",null,"长江西路248号",0)
				.setPid("cc5baf6c2e7635a0047ce8d6"),
		new ParkingLot(13,"停车场(淠河路)",0,0,"安徽",null,"长江西路294号",0)
				.setPid("feecd044b17667bf8bdb7311"),
		new ParkingLot(14,"置地投资广场",0,0,"安徽",null,"长江西路200号",0)
				.setPid("c5df6144a0d9733be8e582a2"),
		new ParkingLot(15,"汉庭酒店",0,0,"安徽",null,"长江西路200号(置地投资广场旁)",0)
				.setPid(""),
		new ParkingLot(16,"科技银行大厦",0,0,"安徽",null,"长江西路101号",0)
				.setPid("c1df88fbcc488d5d07fef558"),
		new ParkingLot(17,"之心城",0,0,"安徽",null,"长江西路187附近",0)
				.setPid("1f1a39d9990138a321022045"),
		new ParkingLot(18,"汇金大厦",0,0,"安徽",null,"肥西路66附近",0)
				.setPid("398cf218b17fdd5c6ca3ccc9"),
		new ParkingLot(19,"徽苑停车场",0,0,"安徽",null,"环城西路附近",0)
				.setPid("caf6e6cfd135fb9988f15dff"),
		new ParkingLot(20,"金源停车场",0,0,"安徽",null,"蜀山区南一环路屯溪路段附近",0)
				.setPid("64ff3be1406bbec690114c11"),
		new ParkingLot(21,"西园停车场",0,0,"安徽",null,"屯溪路",0)
				.setPid("38a3cecdb5a6e3228d7727c3"),
		new ParkingLot(22,"停车场",0,0,"安徽",null,"屯溪路辅路",0)
				.setPid(""),
		new ParkingLot(23,"中国电信停车场",0,0,"安徽",null,"长江西路233附近",0)
				.setPid(""),
		new ParkingLot(24,"停车场",0,0,"安徽",null,"肥西路72号附近",0)
				.setPid(""),
		new ParkingLot(25,"御福楼停车场",0,0,"安徽",null,"蜀山区西一环路127附近",0)
				.setPid(""),
		new ParkingLot(26,"五里商厦",0,0,"安徽",null,"蜀山区合作化北路附近",0)
				.setPid(""),
		};
	
	public static class Coupon
	{
		String id,title,code,description,
			validity,condition,source,status,alias;
		
		long startTime,endTime,expireTime;
		int type,level;
		boolean used,locked;
		
		public Coupon(String id)
		{
			this.id=this.alias=id;
		}
		
		/**
		 * This constructor leaves alias and status null, while the String constructor copies id
		 * into alias.
		 */
		public Coupon(int id,int type,String title,String code,
				String validity,String condition,boolean used)
		{
			this.id=String.valueOf(id);
			this.type=type;
			this.title=title;
			this.code=code;
			this.validity=validity;
			this.condition=condition;
			this.used=used;
		}
		
		public boolean isUsed()
		{
			// Preset coupons have no status; their used flag alone counts.
			return used || "used".equals(status);
		}
		
		public boolean isExpired()
		{
			// status stays null until setStatus is called; such a coupon is not expired.
			return "expired".equals(status);
		}
		
		public Coupon setCode(String code)
		{
			this.code=code;
			return this;
		}
				
		public Coupon setValidity(String validity)
		{
			this.validity=validity;
			return this;
		}
		
		public Coupon setDescription(String description)
		{
			this.description=description;
			return this;
		}
				
		public Coupon setCondition(String condition)
		{
			this.condition=condition;
			return this;
		}
		
		/**
		 * Recomputes used from the status text, so any status other than "used", for example
		 * "expired", clears a used flag set earlier. A null status throws NullPointerException at
		 * the equals call.
		 */
		public Coupon setStatus(String status)
		{
			this.status=status;
			used=status.equals("used");
			return this;
		}
		
		public Coupon setSource(String source)
		{
			this.source=source;
			return this;
		}
		
		public Coupon setStartTime(long time)
		{
			startTime=time;
			return this;
		}
		
		public Coupon setEndTime(long time)
		{
			endTime=time;
			return this;
		}
		
		public Coupon setExpireTime(long time)
		{
			expireTime=time;
			return this;
		}
		
		public Coupon setLevel(int level)
		{
			this.level=level;
			return this;
		}
	}
	
	public static class CarInfo
	{
		String carId,name;
		boolean autoBind;
		
		public CarInfo(String name,String carId,boolean autoBind)
		{
			this.name=name;
			this.carId=carId;
			this.autoBind=autoBind;
		}
	}

	public static class Reservation
	{
		String id,lotName,carId,address;
		long startTime,endTime;
		boolean selected;
		
		public Reservation(String id,String lotName,String carId,
				String address,long startTime,long endTime)
		{
			this.id=id;
			this.lotName=lotName;
			this.carId=carId;
			this.address=address;
			this.startTime=startTime;
			this.endTime=endTime;
		}
		
		public boolean isSelected()
		{
			return selected;
		}
		
		public Reservation setSelected(boolean selected)
		{
			this.selected=selected;
			return this;
		}
	}

	public static class ParkingOrder
	{
		int index;
		int lotIndex,status;
		int price,originalPrice,discount;
		long fee;
		long startTime,endTime;
		long checkInTime,checkOutTime,payTime;
		
		String orderNo,lotName,carNumber,lotAddress;
		boolean paid,refunded;
		
		/**
		 * Leaves price, times and flags at zero or false until the setters fill them.
		 */
		public ParkingOrder(int index,String orderNo)
		{
			this.index=index;
			this.orderNo=orderNo;
		}
		
		/**
		 * startTime and endTime are parsed in the "yyyy/MM/dd HH:mm" pattern. If either fails to
		 * parse, the exception is logged and the times stay 0 or partly set.
		 */
		public ParkingOrder(int id,int lotIndex,String carNumber,
				String startTime,String endTime,
				int price,boolean paid)
		{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
			
			orderNo=String.valueOf(id);
			this.lotIndex=lotIndex;
			this.carNumber=carNumber;
			this.price=this.originalPrice=price;
			
			try
			{
				this.startTime=sdf.parse(startTime).getTime();
				this.endTime=sdf.parse(endTime).getTime();
				// paid is assigned after both parses, so a failed parse also leaves paid false.
				this.paid=paid;
			}
			catch(Exception e)
			{
				Logger.error("App","Exception: ex=%s",e.toString());
			}
		}

		public ParkingOrder setTimes(long start,long end,
				long checkin,long checkout)
		{
			startTime=start;
			endTime=end;
			checkInTime=checkin;
			checkOutTime=checkout;
			return this;
		}
		
		public ParkingOrder setLotName(String name)
		{
			lotName=name;
			return this;
		}
		
		public ParkingOrder setLotAddress(String address)
		{
			lotAddress=address;
			return this;
		}
		
		public ParkingOrder setCarNumber(String number)
		{
			carNumber=number;
			return this;
		}
		
		public ParkingOrder setPrice(int price)
		{
			this.price=price;
			return this;
		}
		
		public ParkingOrder setDiscount(int discount)
		{
			this.discount=discount;
			return this;
		}
		
		public ParkingOrder setStatus(int status)
		{
			this.status=status;
			return this;
		}
		
		public ParkingOrder setOriginalPrice(int price)
		{
			originalPrice=price;
			return this;
		}
		
		public ParkingOrder setFee(long fee)
		{
			this.fee=fee;
			return this;
		}
		
		public ParkingOrder setPaid(boolean paid)
		{
			this.paid=paid;
			return this;
		}

		public ParkingOrder setRefunded(boolean refunded)
		{
			this.refunded=refunded;
			return this;
		}

		public ParkingOrder setPayTime(long time)
		{
			payTime=time;
			return this;
		}
	}

	/**
	 * Sample orders whose lotIndex equals their id. Prices are 300, 500, 1200 and 800, and the
	 * first two are paid.
	 */
	static ParkingOrder[] presetOrders={
		new ParkingOrder(0,0,"京A-11111","2015/09/21 10:00","2015/09/21 11:00",300,true),
		new ParkingOrder(1,1,"京A-22222","2015/09/21 12:00","2015/09/21 13:00",500,true),
		new ParkingOrder(2,2,"京A-33333","2015/09/21 14:00","2015/09/21 15:00",1200,false),
		new ParkingOrder(3,3,"京A-44444","2015/09/21 16:00","2015/09/21 17:00",800,false),
		};

	/**
	 * Ten sample coupons. Only id 1 is built with used=true, so initCoupons puts it in the used
	 * map and the other nine in the unused map.
	 */
	static Coupon[] presetCoupons={
		new Coupon(0,0,"eGo","3元免費","國購停車場0","逾期時間2015/12/31",false),
		new Coupon(1,0,"eGo","4元免費","停車場1","逾期時間2015/12/31",true),
		new Coupon(2,1,"eGo","5元免費","停車場2","逾期時間2015/12/31",false),
		new Coupon(3,1,"eGo","6元免費","停車場3","逾期時間2015/12/31",false),
		new Coupon(4,2,"eGo","7元免費","停車場4","逾期時間2015/12/31",false),
		new Coupon(5,2,"eGo","8元免費","停車場5","逾期時間2015/12/31",false),
		new Coupon(6,3,"eGo","9元免費","停車場6","逾期時間2015/12/31",false),
		new Coupon(7,3,"eGo","1元免費","停車場7","逾期時間2015/12/31",false),
		new Coupon(8,1,"eGo","2元免費","停車場8","逾期時間2015/12/31",false),
		new Coupon(9,1,"eGo","10元免費","停車場9","逾期時間2015/12/31",false),
		};
	
	public static class Voucher
	{
		String id,tag,name;
		int kind,level,amount;
		long expireTime;
		
		/**
		 * expireTime is parsed like ParkingOrder's times. A bad string is logged and leaves
		 * expireTime at 0.
		 */
		public Voucher(String id,String name,int kind,int level,int amount,String expireTime)
		{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
			this.id=id;
			this.name=name;
			this.kind=kind;
			this.level=level;
			this.amount=amount;
			
			try
			{
				this.expireTime=sdf.parse(expireTime).getTime();
			}
			catch(Exception e)
			{
				Logger.error("App","Exception: ex=%s",e.toString());
			}	
		}
	
		public Voucher setTag(String tag)
		{
			this.tag=tag;
			return this;
		}
	}

	/**
	 * The amounts are 300, 400, 500 and 600, so initVouchers sets voucherTotal to 1800.
	 */
	static Voucher[] presetVouchers={
		new Voucher("0","示例公司",0,0,300,"2015/09/21 12:00"),
		new Voucher("1","示例公司",1,1,400,"2015/10/21 12:00"),
		new Voucher("2","示例公司",2,2,500,"2015/11/21 12:00"),
		new Voucher("3","示例公司",3,3,600,"2015/12/21 12:00"),
		};
	
	// index 0: all, 1: unused, 4: used
	static HashMap<String,Coupon>[] couponsByType=new HashMap[5];
	/**
	 * The sum of the voucher amounts, rebuilt from zero by each initVouchers call.
	 */
	static int voucherTotal=0;
	
	public static class Record
	{
		String id,remark,note;
		int kind,level,count,score;
		long startTime,endTime;
		
		public Record(String id,int kind,int count,
				int level,int score,long start,long end,
				String remark,String note)
		{
			this.id=id;
			this.kind=kind;
			this.count=count;
			this.level=level;
			this.score=score;
			this.startTime=start;
			this.endTime=end;
			this.remark=remark;
			this.note=note;
		}
	}
	
	/**
	 * Computed once, when ParkData is first initialized, by passing emptyString, which is null, to
	 * FsUtil.getExternalFilesDir.
	 */
	public static final String cacheDir=
			FsUtil.getExternalFilesDir(emptyString).getAbsolutePath();

	public static ParkingLot getParkingLot(int index)
	{
		// index is a position in the list, not ParkingLot.id. It returns null when index is at or
		// past the end.
		return parkingLots.size()>index?parkingLots.get(index):null;
	}
	
	public static void initParkingLots()
	{
		Logger.debug("App","Initial park ...");
		// Replaces any earlier list with an empty one with room for 400 entries.
		parkingLots=new ArrayList<ParkingLot>(400);
	}
	
	/**
	 * Unlike resetParkingLots, which only empties the list, this drops the list itself, so
	 * initParkingLots must run before lots are added again.
	 */
	public static void clearParkingLots()
	{
		parkingLots.clear();
		parkingLots=null;
	}
	
	public static void resetParkingLots()
	{
		parkingLots.clear();
	}
	
	/**
	 * Returns the live list, so changes a caller makes show up in getParkingLot.
	 */
	public static ArrayList<ParkingLot> getParkingLots()
	{
		return parkingLots;
	}
	
	/**
	 * Appends in call order. A lot's position in the list, not its id, is what getParkingLot
	 * takes.
	 */
	public static ParkingLot addParkingLot(int id,String name,
			int capacity,int available,String city,LatLng location,
			String address,float distance)
	{
		ParkingLot pl=new ParkingLot(id,name,capacity,available,city,location,address,distance);
		parkingLots.add(pl);
		return pl;
	}

	/**
	 * Builds fresh maps on each call, so a repeat call drops earlier entries. Each preset goes
	 * into map 0 and then into map 4 or map 1 by its used flag; maps 2 and 3 stay empty.
	 */
	public static void initCoupons()
	{
		Logger.debug("App","Initial coupon ...");
		for(int i=0;i<couponsByType.length;i++)
			couponsByType[i]=new HashMap<String,Coupon>();
		
		for(int i=0;i<presetCoupons.length;i++)
		{
			couponsByType[0].put(presetCoupons[i].id,presetCoupons[i]);

			if(presetCoupons[i].used)couponsByType[4].put(presetCoupons[i].id,presetCoupons[i]);
			else couponsByType[1].put(presetCoupons[i].id,presetCoupons[i]);
		}
	}
	
	/**
	 * Leaves every slot null, so initCoupons must run before the maps are read again.
	 */
	public static void releaseCoupons()
	{
		for(int i=0;i<couponsByType.length;i++)
		{
			couponsByType[i].clear();
			couponsByType[i]=null;
		}
	}
	
	/**
	 * The string has 31 characters, so index must be 0..30; any other value throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getProvinceName(int index)
	{
		String names="皖津冀晋蒙辽吉黑沪苏浙京闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新";
		return String.valueOf(names.charAt(index));
	}
	
	/**
	 * Index 0 gives "A" and 25 gives "Z"; values outside 0..25 throw.
	 */
	public static String getPlateLetter(int index)
	{
		String letters="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return String.valueOf(letters.charAt(index));
	}
	
	/**
	 * Joins the three parts with no separator; for example, letterIndex 1 with number "12345"
	 * gives the province character followed by "B12345".
	 */
	public static String formatPlate(int provinceIndex,int letterIndex,String number)
	{
		return java.lang.String.format("%s%s%s",
				getProvinceName(provinceIndex),getPlateLetter(letterIndex),number);
	}
	
	/**
	 * Inserts a dash after the first two characters, so "AB12345" becomes "AB-12345". Null and ""
	 * are returned unchanged; any other input needs at least two characters.
	 */
	public static String formatCarNumber(String number)
	{
		return number!=null && number.length()>0?
				number.substring(0,2)+"-"+number.substring(2):number;
	}
	
	/**
	 * Builds the dialog on the dlg_carid layout. The keypad behaviour and the delivery of results
	 * to callback come from the PlateKeypadBuilder set as the show listener.
	 */
	public static ButtonDialog showCarIdDialog(final Activity activity,final ParkCallback callback)
    {
    	Bundle args=new Bundle();
    	ButtonDialog dlg=ButtonDialog.createDialog(activity,null,
    			activity.getString(R.string.dlg_carid_set),
    			emptyString,R.layout.dlg_carid,R.style.MyDialog,
    			null,null,null,args);
    	dlg.setShowListener(new PlateKeypadBuilder(activity,callback));
	    dlg.setOnDismissListener(new DialogDismissListener());
	    return dlg;
    }

	public static void initReservations()
	{
		Logger.debug("App","Initial booking ...");
		bookingsActive=new ArrayList<Reservation>(16);
		bookingsHistory=new ArrayList<Reservation>(16);
	}
		
	/**
	 * Type 0 reads the active list and any other value reads the history. An out-of-range index
	 * throws.
	 */
	public static Reservation getReservation(int type,int index)
	{
		return type==0?bookingsActive.get(index):
			bookingsHistory.get(index);
	}
	
	public static ArrayList<Reservation> getReservations(int type)
	{
		return type==0?bookingsActive:bookingsHistory;
	}
	
	public static void addReservation(int type,Reservation reservation)
	{
		if(type==0)bookingsActive.add(reservation);
		else bookingsHistory.add(reservation);
	}
	
	public static void clearReservations(int type)
	{
		if(type==0)bookingsActive.clear();
		else bookingsHistory.clear();
	}
	
	public static void initTickets()
	{
		Logger.debug("App","Initial ticket ...");	
		// One list per ticket type 0..3, each with room for 16 orders. A new call discards earlier
		// tickets.
		tickets=new ArrayList[4];
		for(int i=0;i<tickets.length;i++)
			tickets[i]=new ArrayList<ParkingOrder>(16);
	}
	
	public static ParkingOrder getTicket(int type,int index)
	{
		return tickets[type].get(index);
	}
	
	public static void addTicket(int type,ParkingOrder order)
	{
		tickets[type].add(order);
	}
	
	public static ArrayList<ParkingOrder> getTickets(int type)
	{
		return tickets[type];
	}
	
	public static void clearTickets(int type)
	{
		tickets[type].clear();
	}
	
	/**
	 * Adds the preset Voucher objects themselves to a new list, and restarts the total from zero
	 * so that repeated calls do not add up.
	 */
	public static void initVouchers()
	{
		Logger.debug("App","Initial ticket ...");
		voucherTotal=0;
		vouchers=new ArrayList<Voucher>(16);
		for(int i=0;i<presetVouchers.length;i++)
			{
				vouchers.add(presetVouchers[i]);
				voucherTotal+=presetVouchers[i].amount;
			}
	}
	
	public static ArrayList<Voucher> getVouchers()
	{
		return vouchers;
	}
	
	public static Config getConfig()
	{
		return config;
	}
	
	public static void initConfig()
	{
		Logger.debug("App","Initial config ...");
		// Creates and loads the config only when none exists. After destroyConfig the next call
		// reads preferences again.
		if(config==null)
		{
			config=new Config();
			config.load();
		}
	}
	
	public static void destroyConfig()
	{
		Logger.debug("App","+");
		// Saves before setting the field to null, so the last in-memory values are persisted.
		config.save();
		config=null;
	}
	
	/**
	 * reset must come first: it creates carIds and blanks the fields that loadPreferences then
	 * fills from storage.
	 */
	public static void initUser()
	{
		Logger.debug("App","Initial user ...");
		user.reset();
		user.loadPreferences();
		
		String token=getUser().getToken();
		// A non-empty saved token is the only condition for logging in here; with none, the user
		// stays logged out as reset left it.
		if(token!=null && token.length()>0)
		{
			getUser().setLoggedIn(true);
			ParkApi.setAuthToken(token);
		}
	}
	
	public static void saveUser()
	{
		user.savePreferences();
	}
	
	public static User getUser()
	{
		return user;
	}
}
