/*
 * Holds one course or live order as the pay screens and requests use it, filled either through its
 * setters or from a server JSON object. parseJson reads a smaller set of fields, including
 * projectId and subjectId. parseMoreJson reads a larger set: the price breakdown, the order time
 * and the invoice fields, but not projectId or subjectId. CreatOrderReq reads the type, ids and
 * appPrice from the bean and writes the new order's ids back into it. AlipayTask reads the title,
 * pay price and order id, and stores the payment result here.
 */
package com.belrefen.pay.model;

import android.content.Context;

import com.garbenor.gdwx3.R;

import org.json.JSONObject;

public final class OrderBean
{

	/** 0代表课程 */
	public static final int	TYPE_IS_COURSE			= 0;

	/** 1代表直播 */
	public static final int	TYPE_IS_ZHIBO			= 1;

	/** 2代表支付宝支付 */
	public static final int	PAY_TYPE_ALIPAY			= 2;

	/**
	 * 是否选择开发票
	 */
	private int				flagNeedBill			= 0;

	/**
	 * 进入页面的来源
	 */
	private int				from;

	/**
	 * 是否显示订单信息
	 */
	private int				showOderInfo			= 0;

	private int				ret						= 0;

	/**
	 * 大单小单
	 */
	private String			isBig;

	/**
	 * 是否是任务订单
	 */
	private String			isTask;

	/**
	 * 课程id
	 */
	private long			courseId;

	/**
	 * 直播id
	 */
	private String			liveId;

	/**
	 * 图片连接
	 */
	private String			picUrl;

	/**
	 * 课程标题
	 */
	private String			courseTitle;

	/**
	 * 下单时间
	 */
	private String			orderTime;

	/**
	 * 购课状态
	 */
	private int				courseStatus;

	/**
	 * 过期时间
	 */
	private String			finishTime;

	/**
	 * 发票抬头
	 */
	private String			billTitle;

	/**
	 * 收件人名称
	 */
	private String			billName;

	/**
	 * 收件人电话
	 */
	private String			billPhone;

	/**
	 * 邮编
	 */
	private String			postcode;

	/**
	 * 用户地址的地区部分
	 */
	private String			area;

	/**
	 * 用户地址的街道部分
	 */
	private String			street;

	/**
	 * 用户备注
	 */
	private String			remark;
	private String			userName;

	private String			userPhone;

	private String			id;

	/**
	 * 订单类型 0课程 1直播
	 */
	private int				type;

	/**
	 * 订单id
	 */
	private String			orderId;

	/**
	 * 支付结果
	 */
	private String			payResult;

	/**
	 * 支付金额
	 */
	private double			payPrice;

	/**
	 * Filled only by parseMoreJson, from the "edit_price" key, and kept as the raw string.
	 */
	private String			offerPrice;

	/**
	 * Filled only by parseMoreJson, from the "consume_total" key, as a string.
	 */
	private String			coupon;

	/**
	 * Filled only by parseMoreJson, from the "belrefen_coin" key, as a string.
	 */
	private String			gdcoin;

	/**
	 * 当前状态
	 */
	private int				orderStatus;

	/**
	 * 支付类型 2：支付宝支付
	 */
	private int				payType;

	/**
	 * 描述
	 */
	private String			desc;

	private String			teacherName;

	/**
	 * Set by parseMoreJson from the "price" key, and sent unchanged as the "price" parameter when
	 * CreatOrderReq creates an order.
	 */
	private String			appPrice;

	/**
	 * Public and read directly by CreatOrderReq. Only parseJson fills this and subjectId;
	 * parseMoreJson leaves both unchanged.
	 */
	public String			projectId;

	public String			subjectId;

	public int getFlagNeedBill()
	{
		return flagNeedBill;
	}

	public void setFlagNeedBill( int flagNeedBill )
	{
		this.flagNeedBill = flagNeedBill;
	}

	public int getFrom()
	{
		return from;
	}

	public void setFrom( int from )
	{
		this.from = from;
	}

	public void setPayType( int payType )
	{
		this.payType = payType;
	}

	public int getShowOderInfo()
	{
		return showOderInfo;
	}

	public void setShowOderInfo( int showOderInfo )
	{
		this.showOderInfo = showOderInfo;
	}

	public String getAppPrice()
	{
		return appPrice;
	}

	public void setAppPrice( String appPrice )
	{
		this.appPrice = appPrice;
	}

	public double getPayPrice()
	{
		return payPrice;

	}

	public void setPayPrice( double payPrice )
	{
		this.payPrice = payPrice;
	}

	public String getPayResult()
	{
		return payResult;
	}

	public void setPayResult( String payResult )
	{
		this.payResult = payResult;
	}

	public String getOfferPrice()
	{
		return offerPrice;
	}

	public void setOfferPrice( String offerPrice )
	{
		this.offerPrice = offerPrice;
	}

	public String getCoupon()
	{
		return coupon;
	}

	public void setCoupon( String coupon )
	{
		this.coupon = coupon;
	}

	public String getGdcoin()
	{
		return gdcoin;
	}

	public void setGdcoin( String gdcoin )
	{
		this.gdcoin = gdcoin;
	}

	public String getTeacherName()
	{
		return teacherName;
	}

	public void setTeacherName( String teacherName )
	{
		this.teacherName = teacherName;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc( String desc )
	{
		this.desc = desc;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}

	public int getRet()
	{
		return ret;
	}

	public void setRet( int ret )
	{
		this.ret = ret;
	}

	public String getIsBig()
	{
		return isBig;
	}

	public void setIsBig( String isBig )
	{
		this.isBig = isBig;
	}

	public String getIsTask()
	{
		return isTask;
	}

	public void setIsTask( String isTask )
	{
		this.isTask = isTask;
	}

	public long getCourseId()
	{
		return courseId;
	}

	public void setCourseId( long courseId )
	{
		this.courseId = courseId;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl( String picUrl )
	{
		this.picUrl = picUrl;
	}

	public String getCourseTitle()
	{
		return courseTitle;
	}

	public void setCourseTitle( String courseTitle )
	{
		this.courseTitle = courseTitle;
	}

	public String getOrderTime()
	{
		return orderTime;
	}

	public void setOrderTime( String orderTime )
	{
		this.orderTime = orderTime;
	}

	public int getCourseStatus()
	{
		return courseStatus;
	}

	public void setCourseStatus( int courseStatus )
	{
		this.courseStatus = courseStatus;
	}

	public String getFinishTime()
	{
		return finishTime;
	}

	public void setFinishTime( String finishTime )
	{
		this.finishTime = finishTime;
	}

	public String getBillName()
	{
		return billName;
	}

	public void setBillName( String billName )
	{
		this.billName = billName;
	}

	public String getBillPhone()
	{
		return billPhone;
	}

	public void setBillPhone( String billPhone )
	{
		this.billPhone = billPhone;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	public String getUserPhone()
	{
		return userPhone;
	}

	public void setUserPhone( String userPhone )
	{
		this.userPhone = userPhone;
	}

	public String getBillTitle()
	{
		return billTitle;
	}

	public void setBillTitle( String billTitle )
	{
		this.billTitle = billTitle;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea( String area )
	{
		this.area = area;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet( String street )
	{
		this.street = street;
	}

	public String getPostcode()
	{
		// "0" means no postcode; clear it
		if ( postcode != null && postcode.equals( "0" ) ) {
			// The clearing is written back to the field, so once getPostcode has run, the stored
			// value stays null until setPostcode or parseMoreJson replaces it.
			postcode = null;
		}
		return postcode;
	}

	public void setPostcode( String postcode )
	{
		this.postcode = postcode;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark( String remark )
	{
		this.remark = remark;
	}

	public int getType()
	{
		return type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public String getLiveId()
	{
		return liveId;
	}

	public void setLiveId( String liveId )
	{
		this.liveId = liveId;
	}

	public int getOrderStatus()
	{
		return orderStatus;
	}

	public int getPayType()
	{
		return payType;
	}

	/**
	 * Writes into the order argument, not into this bean. The four markers come from the address
	 * string array resource and are tried in array order, and the first one found wins. The cut
	 * falls one character after the marker's start: with the marker at index 5 of a 12-character
	 * string, area gets chars 0–5 and street gets chars 6–11. If no marker is found, area and
	 * street are left unchanged. add must be non-null, and the array needs at least four entries.
	 */
	public void splitAddress( Context context, String add, OrderBean order )
	{
		String[] address = context.getResources().getStringArray( R.array.address );

		if ( add.contains( address[0] ) ) {
			order.setArea( add.substring( 0, add.indexOf( address[0] ) + 1 ) );
			order.setStreet( add.substring( add.indexOf( address[0] ) + 1 ) );
		} else if ( add.contains( address[1] ) ) {
			order.setArea( add.substring( 0, add.indexOf( address[1] ) + 1 ) );
			order.setStreet( add.substring( add.indexOf( address[1] ) + 1 ) );
		} else if ( add.contains( address[2] ) ) {
			order.setArea( add.substring( 0, add.indexOf( address[2] ) + 1 ) );
			order.setStreet( add.substring( add.indexOf( address[2] ) + 1 ) );
		} else if ( add.contains( address[3] ) ) {
			order.setArea( add.substring( 0, add.indexOf( address[3] ) + 1 ) );
			order.setStreet( add.substring( add.indexOf( address[3] ) + 1 ) );
		}

	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Missing keys fall back to the org.json defaults: "" for strings, 0 for ints and NaN for
	 * payPrice.
	 */
	public final void parseJson( JSONObject obj )
	{
		courseTitle = obj.optString( "courseName" );
		payPrice = obj.optDouble( "payprice" );
		orderStatus = obj.optInt( "orderstatus" );
		picUrl = obj.optString( "picUrl" );
		orderId = obj.optString( "orderid" );
		payType = obj.optInt( "paytype" );
		id = obj.optString( "rid" );
		projectId = obj.optString( "projectId" );
		subjectId = obj.optString( "subjectId" );
	}

	/**
	 * Overwrites the same core fields as parseJson, except projectId and subjectId, and adds the
	 * price breakdown, the order time and the invoice details.
	 */
	public final void parseMoreJson( JSONObject obj )
	{
		courseTitle = obj.optString( "courseName" );
		payPrice = obj.optDouble( "payprice" );
		orderStatus = obj.optInt( "orderstatus" );
		picUrl = obj.optString( "picUrl" );
		orderId = obj.optString( "orderid" );
		payType = obj.optInt( "paytype" );
		id = obj.optString( "rid" );
		appPrice = obj.optString( "price" );
		coupon = obj.optString( "consume_total" );
		gdcoin = obj.optString( "belrefen_coin" );
		offerPrice = obj.optString( "edit_price" );
		payPrice = obj.optDouble( "payprice" );
		orderTime = obj.optString( "orderTime" );

		billTitle = obj.optString( "bill_title" );
		billName = obj.optString( "bill_name" );
		// An invoice code of "0" comes back as null through getPostcode.
		postcode = obj.optString( "bill_code" );
		billPhone = obj.optString( "bill_phone" );
		remark = obj.optString( "bill_remark" );
		// The whole "bill_address" string goes into area, and street is not set here. splitAddress
		// can divide the two parts afterwards.
		area = obj.optString( "bill_address" );
	}

}
