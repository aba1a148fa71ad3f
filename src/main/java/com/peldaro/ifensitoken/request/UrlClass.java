/*
 * Builds the absolute URLs of the app's server endpoints from one shared instance. Each endpoint
 * method appends a fixed path to getHostFansTime(), which recomputes the base on every call. If
 * the system property is set, the base is that host:port over plain HTTP. Otherwise it is the test
 * host over HTTP when current_ide is 0, the pre host over HTTPS when it is 1, and the online host
 * over HTTPS for any other value. Because nothing is cached, a setCurrentIde call changes every
 * URL built afterwards. captchaUrl is the one method that ignores both the property and
 * current_ide.
 */
package com.peldaro.ifensitoken.request;

import com.peldaro.ifensitoken.common.AppConfig;

public class UrlClass {

    /**
     * Each host constant ends in "/", so endpoint paths are appended without a leading slash.
     */
    private static final String IDE_ONLINE = "api.tokenapp.example/";
    private static final String IDE_PRE = "pre.api.tokenapp.example/";
    /**
     * IDE_TEST is only paired with HTTP, while IDE_PRE and IDE_ONLINE are only paired with HTTPS.
     */
    private static final String IDE_TEST = "test.tokenapp.example/";
    /**
     * Created eagerly at class load; newInstance hands out this same object on every call despite
     * its name.
     */
    private static UrlClass urlClass = new UrlClass();
    private static String HTTP = "http://";
    private static String HTTPS = "https://";
    /**
     * Starts from AppConfig.CURRENT_IDE and is only changed through setCurrentIde.
     */
    private int current_ide = AppConfig.CURRENT_IDE;

    private UrlClass() {

    }

    public static UrlClass newInstance() {

        return urlClass;

    }


    public void setCurrentIde(int current_ide) {
        // this.urlClass is the static singleton, the only instance ever built, so this writes the
        // same field that getHostFansTime reads.
        this.urlClass.current_ide = current_ide;
    }


    /**
     * Returns the value last set through setCurrentIde, or AppConfig.CURRENT_IDE before any such
     * call.
     */
    public int getCurrentIde() {
        return current_ide;
    }


    private String getAppIde() {
        // Reached only when current_ide is not 0, so 1 yields the pre host and every other value,
        // for example 2 or -1, yields the online host.
        return current_ide == 1 ? IDE_PRE : IDE_ONLINE;
    }

    public String getHostFansTime() {
        // The system property "ifensitoken.host" (host:port) points the app at a server on this machine.
        String local = System.getProperty("ifensitoken.host");
        // The property wins over current_ide; a value of h:8080 gives HTTP + "h:8080/", and HTTPS
        // is never used in that case.
        if (local != null) return HTTP + local + "/";
        // Example: with current_ide 1 and no property set, apkUpdate returns HTTPS + IDE_PRE +
        // "User_center/get_newversion/".
        return current_ide == 0 ? HTTP + IDE_TEST : HTTPS + getAppIde();

    }


    //==========================================================================================================

//   应用内更新
    public String apkUpdate() {

        // Paths are appended exactly as written; some end in "/" and some do not, and no
        // normalisation is done.
        return getHostFansTime() + "User_center/get_newversion/";

    }

    // 地址列表
    public String getUAddressList() {
        return getHostFansTime() + "User_center/my_address/";
    }

    // 设为默认地址
    public String setUDefaultAddress() {
        return getHostFansTime() + "UserSet/setDefaultAddress/";
    }

    // 修改地址
    public String editUAddress() {
        return getHostFansTime() + "UserSet/editAddress/";
    }

    // 添加地址
    public String addUAddress() {
        return getHostFansTime() + "UserSet/addAddress/";
    }

    // 删除地址
    public String delUAddress() {
        return getHostFansTime() + "UserSet/delAddress/";
    }

    // 提交问答
    public String addQuestion() {
        return getHostFansTime() + "Rights/add_question/";
    }

    // 追问
    public String updateQuestion() {
        return getHostFansTime() + "Rights/update_question/";
    }

    // 权利问答
    public String getQaContent() {
        return getHostFansTime() + "Rights/show_question/";
    }

    // 专属权利 回答
    public String answerQuestion() {
        return getHostFansTime() + "Star/doAnswer/";
    }

    // 实物兑换
    public String doExchange() {
        return getHostFansTime() + "Exchange/doExchange/";
    }

    // 默认地址
    public String getDefaultAddress() {
        // Exchange/defaultAddress/ is a separate path from the UserSet/setDefaultAddress/ one
        // built by setUDefaultAddress.
        return getHostFansTime() + "Exchange/defaultAddress/";
    }

    // 我的权利
    public String RightsRightList() {
        return getHostFansTime() + "Rights/rightList/";
    }

    // 权利购买
    public String purchaseStock() {
        return getHostFansTime() + "Purchase/purchase/";
    }

    // 权利详情
    public String RightsRightInfo() {
        return getHostFansTime() + "Rights/rightInfo/";
    }

    // 我的订单
    public String OrderList() {
        // Order/list and Order/cancel_order have no trailing slash, unlike the
        // User_center/my_order/ path returned by myOrder.
        return getHostFansTime() + "Order/list";
    }

    // 我的订单：取消未支付
    public String OrderCancelOrder() {
        return getHostFansTime() + "Order/cancel_order";
    }


    //  登录
    public String login() {
        // The login, register, code and reset URLs all share the Login/ prefix; the casing of the
        // final segment varies and is sent as written.
        return getHostFansTime() + "Login/Index/";
    }

    // 短信注册
    public String register() {
        return getHostFansTime() + "Login/Register/";
    }

    // 验证码
    public String loginCode() {
        return getHostFansTime() + "Login/verificationCode/";
    }

    // 重置登录密码
    public String loginReset() {
        return getHostFansTime() + "Login/resetpassword/";
    }


    // 个人中心
    public String getUserCenter() {
        return getHostFansTime() + "User_center/index/";
    }


    // 个股首页
    public String getUrlDeal() {
        // The Stock/, StockTime/ and Chart/ paths in this group carry no trailing slash.
        return getHostFansTime() + "Stock/index";
    }

    // 个股是否关注
    public String getUrlSubscribe() {
        return getHostFansTime() + "Stock/subscribe";
    }

    // 个股简介
    public String getUrlIntro() {
        return getHostFansTime() + "Stock/intro";
    }

    // 个股五档
    public String getUrlfifthGear() {
        // The five-level quote URL sits under StockTime/ together with getUrlStockInfo, not under
        // Stock/.
        return getHostFansTime() + "StockTime/fifthGear";
    }

    // 个股详细资料
    public String getUrlStockInfo() {
        return getHostFansTime() + "StockTime/info";
    }

    // 个股交易信息
    public String getUrlStockTrade() {
        return getHostFansTime() + "Stock/trade";
    }

    // 分时图
    public String getUrlStockTimeLine() {
        return getHostFansTime() + "Chart/timeLine";
    }

    // K线图
    public String getUrlStockKLine() {
        return getHostFansTime() + "Chart/kLine";
    }

    // 个股详情左右滑动切换
    public String getUrlSubscribeDetail() {
        return getHostFansTime() + "Stock/detail";
    }


    // 修改昵称
    public String getEditNickName() {
        return getHostFansTime() + "User_center/update_user_nick/";
    }

    //绑定eth地址
    public String ethAddress() {
        return getHostFansTime() + "UserSet/ethAddress/";
    }


    //删除eth地址
    public String delEthAddress() {
        return getHostFansTime() + "UserSet/delEthAddress/";
    }

    //提取权利-已绑定eth地址
    public String withdrawal() {
        return getHostFansTime() + "User_center/withdrawal/";
    }

    //提取权利-购买未绑定eth地址
    public String addWithdrawal() {
        // addWithdrawal and requestWithdrawal return the identical URL, so either method yields
        // the same endpoint.
        return getHostFansTime() + "User_center/add_withdrawal/";
    }

    //提取权利-未购买未绑定eth地址
    public String requestWithdrawal() {
        return getHostFansTime() + "User_center/add_withdrawal/";
    }


    //设置eth地址为默认
    public String setMyethAddress() {
        return getHostFansTime() + "UserSet/setMyethAddress/";
    }


    //持仓列表
    public String getPosition() {
        return getHostFansTime() + "User_center/position/";
    }


    //账户明细
    public String accountDetails() {
        return getHostFansTime() + "User_center/account_details/";
    }


    //我的订单
    public String myOrder() {
        return getHostFansTime() + "User_center/my_order/";
    }


    //我的权利
    public String myRight() {
        // Unlike its neighbours, this path has no trailing slash.
        return getHostFansTime() + "User_center/my_right";
    }


    //权利记录
    public String myRightsRecord() {
        return getHostFansTime() + "User_center/rights_record/";
    }


    //权利详情
    public String rightsDetail() {
        return getHostFansTime() + "Rights/detail/";
    }


    //个人中心广告图
    public String centerImg() {
        return getHostFansTime() + "Center/img/";
    }

    //设置交易密码
    public String setTradePwd() {
        // setTradePwd, modifyTradePwd and resetTradePwd use different UserSet paths;
        // modifyTradePwd maps to updateTradePwd.
        return getHostFansTime() + "UserSet/setTradePwd/";
    }


    //修改交易密码
    public String modifyTradePwd() {
        return getHostFansTime() + "UserSet/updateTradePwd/";
    }


    //重新设置交密码
    public String resetTradePwd() {
        return getHostFansTime() + "UserSet/resetTradePwd/";
    }

    // 钱包充值
    public String wallteInfo() {
        return getHostFansTime() + "Wallte/recharge_info/";
    }

    // 帮助中心
    public String webHelp() {
        // The H5_page URLs in this group use the same computed base and have no trailing slash.
        return getHostFansTime() + "H5_page/help";
    }

    // 时间证明协议
    public String webTimeAgreement() {
        return getHostFansTime() + "H5_page/time_agreement";
    }

    // 用户协议
    public String webUserAgreement() {
        return getHostFansTime() + "H5_page/user_agreement";
    }

    // 风险提示
    public String webRiskWarning() {
        return getHostFansTime() + "H5_page/risk_warning";
    }

    // 买方同意条款
    public String webBuyAgress() {
        return getHostFansTime() + "H5_page/buyer_agrees_page";
    }

    // 权利行权规则
    public String webExerRules() {
        return getHostFansTime() + "H5_page/exercise_rules";
    }

    // 权利交易规则
    public String webTradingRules() { return getHostFansTime() + "H5_page/trading_rules"; }

    // 用户开户协议
    public String webUserOpen() { return getHostFansTime() + "H5_page/user_web_open_apge"; }

    // 自开营业部
    public String webSelfOpenBusiness() {
        return getHostFansTime() + "H5_page/self_open_business_page"; }

    // 验证码图片
    public String captchaUrl() {
        // Fixed absolute address over plain HTTP that ignores both the ifensitoken.host property
        // and current_ide, so switching environment does not change it.
        return  "http://captcha.tokenapp.example";
    }


    // 权利购买信息页
    public String getPurchaseInfo() {
        return getHostFansTime() + "Purchase/purchase_info";
    }

    //添加认证
    public String addAuthentication(){
        // The three Authentication URLs share one prefix and have no trailing slash.
        return getHostFansTime()+"Authentication/add_authentication";
    }

    //认证详情
    public String getAuthentication(){
        return getHostFansTime()+"Authentication/authentication";
    }
    //认证审核未通过时修改认证信息
    public String updateAuthentication(){
        return getHostFansTime()+"Authentication/update_authentication";
    }

    //   关注
    public String subStock() {
        // subStock and unSubStock differ only in the final segment under Stock/.
        return getHostFansTime() + "Stock/subStock";


    }

    //   取消关注
    public String unSubStock() {
        return getHostFansTime() + "Stock/unSubStock";
    }



    //专属表白助威/呼声/点赞-提交内容
    public String getAddComment(){
        // Comment/add_comment/ and Comment/commentlist/ both keep a trailing slash.
        return getHostFansTime()+"Comment/add_comment/";
    }

    //专属表白助威/呼声/点赞-评论列表
    public String getCommentList(){
        return getHostFansTime()+"Comment/commentlist/";
    }

    //排行榜主列表
    public String getRankMenu() { return getHostFansTime() + "rank/getRankMenuNew"; }

    //获取票数/获取允许票总数
    public String getHeart() { return getHostFansTime() + "Rank/get_heart/?"; }

    //列表中规则弹框
    public String getRankRule() { return getHostFansTime() + "rank_v2/rank_rule/?rank_id="; }

    //列表中分享弹框
    public String getRankRadioShareUrl() { return getHostFansTime() + "share/rank_radio_share/"; }

    // 点心或投票
    public String getRankHit(boolean isHit) { return getHostFansTime() + (isHit ? "rank_v2/add_heart/?" : "Rank_v2/ticketAdd//?"); }

    //v2  明星排行列表
    public String getRankList() { return getHostFansTime() + "rank_v2/star_rank/";}

}
