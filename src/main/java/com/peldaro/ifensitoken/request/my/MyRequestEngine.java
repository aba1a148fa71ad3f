/*
 * Builds and sends the account requests of the app: shipping and wallet addresses, withdrawals,
 * profile and nickname, trade password, identity checks and paged record lists. Each request
 * method takes three steps. It puts its arguments into a TreeMap under the server's field names,
 * then appends the string that EncryptRequestParams makes from that map to an endpoint base taken
 * from UrlClass. It then records that URL on the callback and passes both to
 * OkHttp.getInstance().requestGet. The class keeps no state of its own, so the methods can be
 * called in any order, and responses are handled only by the ResponseCallBack the caller supplies.
 */
package com.peldaro.ifensitoken.request.my;

import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;

import java.util.TreeMap;

/**
 * Stateless holder of request builders, reached only through the single instance returned by
 * newInstance().
 */
public class MyRequestEngine {

	  /**
	   * Created eagerly when the class loads, so newInstance() needs no locking and returns this
	   * same object on every call.
	   */
	  private static MyRequestEngine instance = new MyRequestEngine();

	    /**
	     * Private, so the static field above stays the only instance.
	     */
	    private MyRequestEngine() {
	    }

	    /**
	     * Returns the shared instance; no object is created here on any call.
	     */
	    public static MyRequestEngine newInstance() {
	        return instance;
	    }


	    /**
	     * 获取版本更新信息
	     * @param callBack
	     */
	    public void requestApkUpdate(ResponseCallBack callBack){

	        // The map is empty, so no fields are sent, but it still goes through
	        // EncryptRequestParams, and whatever that returns for an empty map is appended to the
	        // base URL.
	        TreeMap<String, Object> params = new TreeMap<String, Object>();

	        // No separator is added between the two parts, so any '?' or '&' has to come from
	        // UrlClass or from the parameter string itself.
	        String url = UrlClass.newInstance().apkUpdate()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        // Set before requestGet, so the callback already holds the exact URL at the moment the
	        // request is made.
	        callBack.setUrl(url);

	        // Always a GET; the result reaches the caller only through callBack, and this method
	        // returns nothing.
	        OkHttp.getInstance().requestGet(url, callBack);
	    }


	    /**
	     * 获取收货地址列表
	     * @param callBack
	     */
	    public void getUAddressList(ResponseCallBack callBack){

	        // No fields; this call differs from requestApkUpdate only in the UrlClass endpoint it
	        // uses.
	        TreeMap<String, Object> params = new TreeMap<String, Object>();

	        String url = UrlClass.newInstance().getUAddressList()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }


	    /**
	     * 设置为默认
	     * @param callBack
	     */
	    public void setUDefaultAddress(String addressId, ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        // The id goes under the key addressid, the same key used by delUAddress,
	        // addOrEditUDefaultAddress and requestDelEthAddress.
	        params.put("addressid", addressId);

	        String url = UrlClass.newInstance().setUDefaultAddress()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    /**
	     * 删除收货地址
	     * @param callBack
	     */
	    public void delUAddress(String addressId, ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        params.put("addressid", addressId);

	        String url = UrlClass.newInstance().delUAddress()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    /**
	     * 新增/编辑 收货地址
	     * @param callBack
	     */
	    public void addOrEditUDefaultAddress(boolean isAdd, MyAddressItem myAddressItem, ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        // myAddressItem must be non-null or this line throws a NullPointerException; every
	        // field, the id included, is copied on both the add path and the edit path.
	        params.put("addressid", myAddressItem.id);
	        params.put("name", myAddressItem.name);
	        params.put("phone", myAddressItem.phone);
	        params.put("email", myAddressItem.email);
	        params.put("address", myAddressItem.address);
	        // show_default is stored as whatever type the bean field has, and its text form in the
	        // URL is decided by EncryptRequestParams.
	        params.put("show_default", myAddressItem.show_default);

	        // The edit URL is built first and kept when isAdd is false; when isAdd is true it is
	        // replaced by the add URL, built from the same map, so both paths send identical
	        // fields.
	        String url = UrlClass.newInstance().editUAddress()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        if(isAdd){
	            url = UrlClass.newInstance().addUAddress()
	                    + EncryptRequestParams.getInstance().getEncryptionParamsString(params);
	        }

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    /**
	     * 个人中心信息
	     */
	    public void requestUserCenter(ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();

	        // No fields; only the user centre endpoint is requested.
	        String url = UrlClass.newInstance().getUserCenter()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    // 更改昵称
	    public void requestEditNickName(String value, ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        // nick_name is the only field, and value is sent as given, with no trim or length
	        // check here.
	        params.put("nick_name", value);
	        String url = UrlClass.newInstance().getEditNickName()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	   
	    // ethAddress
	    public void requestEthAddress(ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        // No fields; this call fetches from the ethAddress endpoint.
	        String url = UrlClass.newInstance().ethAddress()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    // del
	    public void requestDelEthAddress(String id,ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();
	        // Uses the same addressid key as the shipping address calls but sends it to the
	        // delEthAddress endpoint.
	        params.put("addressid", id);
	        String url = UrlClass.newInstance().delEthAddress()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    /**
	     * 提币页面
	     * @param callBack
	     */
	    public void requestWithdrawal(ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();

	        // No fields; only the withdrawal endpoint is requested.
	        String url = UrlClass.newInstance().withdrawal()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    
	    /**
	     * Sends the target address id, the amount and a verification code; price stays a String,
	     * so its number format is left to the caller.
	     */
	    public void requestDrawal(
	                              String addressId,
	                              String price,
	                              String verificationCode, ResponseCallBack callBack){

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // The keys are inserted in this order, but the TreeMap sorts them by String order, so
	        // EncryptRequestParams receives address_id, price, verificationCode.
	        objectTreeMap.put("address_id", addressId);
	        objectTreeMap.put("verificationCode", verificationCode);
	        objectTreeMap.put("price", price);

	        String url = UrlClass.newInstance().requestWithdrawal()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    /**
	     * This two-argument overload sends the same address_id and price fields as requestDrawal,
	     * without a code, to the addWithdrawal endpoint.
	     */
	    public void requestAddWithdrawal(
	    		String addressId,
                String price,ResponseCallBack callBack){
	    	
	    	 TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
		        objectTreeMap.put("address_id", addressId);
		        objectTreeMap.put("price", price);

		        String url = UrlClass.newInstance().addWithdrawal()
		                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

		        callBack.setUrl(url);

		        OkHttp.getInstance().requestGet(url, callBack);
	    	
	    }
	    
	    
	    /**
	     * This four-argument overload shares its name with the one above but calls
	     * setMyethAddress; Java picks it by argument count, so adding or dropping an argument
	     * changes the endpoint.
	     */
	    public void requestAddWithdrawal(
	    		String address,
               String phoneNum,
               String verificationCode,ResponseCallBack callBack){
	    	
	    	 TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
		        objectTreeMap.put("address", address);
		        // The keys are put in a different order from the parameters, which has no effect:
		        // the TreeMap orders them as address, phone, vcode.
		        objectTreeMap.put("vcode", verificationCode);
		        objectTreeMap.put("phone", phoneNum);

		        String url = UrlClass.newInstance().setMyethAddress()
		                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

		        callBack.setUrl(url);

		        OkHttp.getInstance().requestGet(url, callBack);
	    	
	    }
	    
	    public void requestPosition(ResponseCallBack callBack){

	        TreeMap<String, Object> params = new TreeMap<String, Object>();

	        // No fields; only the position endpoint is requested.
	        String url = UrlClass.newInstance().getPosition()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(params);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    public void requestAccountDetails(int page, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // page is turned into a String, so 2 becomes "2", unlike OrderRequest.getOrderList,
	        // which puts the raw Integer.
	        objectTreeMap.put("page", page+"");

	        String url = UrlClass.newInstance().accountDetails()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    public void requestMyOrder(int page, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // The same String page handling as requestAccountDetails, sent to the myOrder
	        // endpoint.
	        objectTreeMap.put("page", page+"");

	        String url = UrlClass.newInstance().myOrder()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    public void requestMyRight(int page, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // page is stored as a String here too, for the myRight endpoint.
	        objectTreeMap.put("page", page+"");

	        String url = UrlClass.newInstance().myRight()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    public void requestMyRightRecord(int page, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // page is again a String; only the myRightsRecord endpoint differs from
	        // requestMyRight.
	        objectTreeMap.put("page", page+"");

	        String url = UrlClass.newInstance().myRightsRecord()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    public void requestRightDetail(String orderNo, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // orderNo is sent under order_no, the same key OrderRequest.getOrderCancelOrder uses.
	        objectTreeMap.put("order_no", orderNo);

	        String url = UrlClass.newInstance().rightsDetail()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    
	    public void setPassWord(String password, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // The password is passed in unchanged, and no hashing or format check happens in this
	        // method.
	        objectTreeMap.put("trade_password", password);

	        String url = UrlClass.newInstance().setTradePwd()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }

	    public void modifyPassWord(String oldpwd,String newpwd, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // Both the current and the new password are sent, and whether they match or meet any
	        // rule is not checked here.
	        objectTreeMap.put("old_password", oldpwd);
	        objectTreeMap.put("new_password", newpwd);

	        String url = UrlClass.newInstance().modifyTradePwd()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    /**
	     * The reset does not send the old password; it sends a verification code, a name and an
	     * id_card value alongside the new one.
	     */
	    public void resetTradePassWord(String password,String code,String name,String iDcard, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        objectTreeMap.put("new_password", password);
	        objectTreeMap.put("vcode", code);
	        objectTreeMap.put("name", name);
	        objectTreeMap.put("id_card", iDcard);

	        String url = UrlClass.newInstance().resetTradePwd()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    public void requestwallteInfo(ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();

	        // No fields; only the wallteInfo endpoint is requested.
	        String url = UrlClass.newInstance().wallteInfo()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    public void addAuthentication(int authType,String realName,String IdNum, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        // auth_type is stored as an Integer object, while name and cardno are Strings.
	        objectTreeMap.put("auth_type", authType);
	        objectTreeMap.put("name", realName);
	        objectTreeMap.put("cardno", IdNum);

	        String url = UrlClass.newInstance().addAuthentication()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    public void getAuthentication(ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();

	        // No fields; the same endpoint name as this method is requested from UrlClass.
	        String url = UrlClass.newInstance().getAuthentication()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
	    /**
	     * Sends the same three keys as addAuthentication, with the same types; only the endpoint
	     * differs.
	     */
	    public void updateAuthentication(int authType,String realName,String idNum, ResponseCallBack callBack){
	    	

	        TreeMap<String, Object> objectTreeMap = new TreeMap<String, Object>();
	        objectTreeMap.put("auth_type", authType);
	        objectTreeMap.put("name", realName);
	        objectTreeMap.put("cardno", idNum);

	        String url = UrlClass.newInstance().updateAuthentication()
	                + EncryptRequestParams.getInstance().getEncryptionParamsString(objectTreeMap);

	        callBack.setUrl(url);

	        OkHttp.getInstance().requestGet(url, callBack);
	    }
	    
	    
}
