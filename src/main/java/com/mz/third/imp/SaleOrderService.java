/*
 * Copies one DisOrder into a third-party database as three linked bills: a QuotaBill, a SellBill
 * and a SalesBill, each with its product lines. processOrder first builds all three in memory
 * through the convertTo methods. Each converter adds a freight line when the order's ship sum is
 * positive. It then opens one connection with auto-commit off and gives each bill a number from
 * the latest stored number for its prefix and billNoDate. It inserts each bill and its lines and
 * runs that bill's status updates in a fixed order. It commits only after every step passes;
 * otherwise it rolls back and returns false.
 */
package com.mz.third.imp;

import com.mz.dis.entity.DisOrder;
import com.mz.dis.entity.DisOrderItem;
import com.mz.manager.entity.SystemSetting;
import com.mz.third.dao.jefen.F22ClothingDao;
import com.mz.third.dao.jefen.QuotaBillDao;
import com.mz.third.dao.jefen.QuotaProductDao;
import com.mz.third.dao.jefen.SalesBillDao;
import com.mz.third.dao.jefen.SalesProductDao;
import com.mz.third.dao.jefen.SellBillDao;
import com.mz.third.dao.jefen.SellProductDao;
import com.mz.third.entity.jefen.F22Clothing;
import com.mz.third.entity.jefen.QuotaBill;
import com.mz.third.entity.jefen.QuotaProduct;
import com.mz.third.entity.jefen.SalesBill;
import com.mz.third.entity.jefen.SalesProduct;
import com.mz.third.entity.jefen.SellBill;
import com.mz.third.entity.jefen.SellProduct;
import com.mz.util.DBHelper;
import com.mz.util.StringUtil;
import com.mz.util.TimestampUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将订单同步到第三方系统的服务
 *
 */
public class SaleOrderService {

    /**
     * Instance logger; the sales steps log ignored exceptions at info level without the exception,
     * while the quota and sell steps log them at warn with the stack trace.
     */
    Logger logger = LoggerFactory.getLogger(SaleOrderService.class);
    /**
     * Captured once, when the service is constructed, in yyyy-MM-dd form. Both the lookup key
     * passed to each getLatestBillNo and the numbers built by generateBillNo use this one value,
     * so they always agree with each other.
     */
    private String billNoDate = TimestampUtil.Timestamp2String(new Timestamp(System.currentTimeMillis()),"yyyy-MM-dd");

    /**
     * 同步一个销售订单
     *
     * @param order                    需要同步的订单对象
     * @param setting                  系统设置
     * @param thirdBusinessConfig      第三方系统业务配置
     * @param thirdDatasourceConfig    第三方系统数据源配置
     * @return 同步成功返回true，否则返回false
     */
    public boolean processOrder(DisOrder order, SystemSetting setting, PropertiesConfiguration thirdBusinessConfig,
                                PropertiesConfiguration thirdDatasourceConfig) {
        // All three conversions run before the try block. An IllegalStateException from a
        // freight-line builder therefore leaves processOrder as an exception, with the order's
        // cause already set, instead of making it return false.
        logger.debug("将要同步的订单转换成配货单");
        QuotaBill quotaBill = convertToQuotaBill(order,setting,thirdBusinessConfig);
        logger.debug("将要同步的订单转换成发货单");
        SellBill sellBill = convertToSellBill(order,setting,thirdBusinessConfig);
        logger.debug("将要同步的订单转换成销售单");
        SalesBill salesBill = convertToSalesBill(order,setting,thirdBusinessConfig);

        // Declared outside the try so that the catch block can roll back and the finally block can
        // close the same connection.
        Connection conn = null;
        try{
            // The comma delimiter is set just before db_names is read as a list. Only the first
            // name is used. An empty list makes get(0) throw, which the catch turns into a false
            // result while conn is still null.
            thirdDatasourceConfig.setListDelimiter(',');
            List<Object> thirdDBNames = thirdDatasourceConfig.getList("db_names");
            // 先取第一个数据库名
            conn = DBHelper.getInstance().getConnection((String) thirdDBNames.get(0));
            // With auto-commit off, every insert and update below belongs to one transaction.
            // Nothing becomes visible in the third-party database until the commit near the end.
            conn.setAutoCommit(false);

            // 将订单数据转存入第三方系统中
            //生成配货单
            QuotaBillDao quotaBillDao = new QuotaBillDao();
            //生成配货单号
            String quotaBillLatestId = quotaBillDao.getLatestBillNo(conn,
                    thirdBusinessConfig.getString("bill_no_prefix_quota_bill") + "-" + billNoDate);
            // The number must be assigned before insert, and the same value is copied into quota
            // as the original number. For example, a prefix P with latest stored number P-D-0041
            // gives P-D-0042, where D is billNoDate.
            quotaBill.setQuotaid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_quota_bill"),
                    quotaBillLatestId));

            //原单号
            quotaBill.setQuota(quotaBill.getQuotaid());

            logger.debug("将配货单数据写入第三方数据库");
            // This insert is not wrapped, so any exception from it goes straight to the outer
            // catch and rolls back the whole order.
            quotaBillDao.insert(conn,quotaBill);


            QuotaProductDao quotaProductDao = new QuotaProductDao();
            logger.debug("将配货单商品数据写入第三方数据库");
            // Each wrapped step below follows one rule. An exception whose message equals this
            // exact text is logged and skipped. Any other exception, including one with a null
            // message, is rethrown, which rolls the order back.
            try{
                quotaProductDao.insertBatch(conn,quotaBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("将配货单商品数据写入第三方数据库时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            // Close-case, review and account updates run in this order after the lines are
            // inserted. Each is tolerant of the same single message only.
            logger.debug("结案配货单数据");
            try{
                quotaBillDao.updateCloseCase(conn,quotaBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("结案配货单数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            logger.debug("审核配货单数据");
            try{
                quotaBillDao.updateReview(conn,quotaBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("审核配货单数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            logger.debug("登帐配货单数据");
            try{
                quotaBillDao.updateAccount(conn,quotaBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("登帐配货单数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }


            // The sell bill is handled after the quota bill because it needs the quota bill's
            // final number, set at the quotaid assignment below.
            logger.debug("将发货单数据写入第三方数据库");
            //生成发货单
            SellBillDao sellBillDao = new SellBillDao();
            String sellBillLatestId = sellBillDao.getLatestBillNo(conn,
                    thirdBusinessConfig.getString("bill_no_prefix_sell_bill") + "-" + billNoDate);
            sellBill.setSellid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_sell_bill"),
                    sellBillLatestId));
            // sell keeps the same value as sellid, just as quota does for the quota bill.
            sellBill.setSell(sellBill.getSellid());
            sellBill.setQuotaid(quotaBill.getQuotaid());
            // Like the quota insert, this insert is unwrapped, so any failure aborts the whole
            // order.
            sellBillDao.insert(conn,sellBill);


            SellProductDao sellProductDao = new SellProductDao();
            logger.debug("将发货单商品数据写入第三方数据库");
            try{
                sellProductDao.insertBatch(conn,sellBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("将发货单商品数据写入第三方数据库发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            // The send review, receive review, send account and receive account updates run in
            // this order, each with the same ignore-or-rethrow rule.
            logger.debug("审核发货单发货数据");
            try{
                sellBillDao.updateSendReview(conn,sellBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("审核发货单发货数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            logger.debug("审核发货单收货数据");
            try{
                sellBillDao.updateReceiveReview(conn,sellBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("审核发货单收货数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            logger.debug("登帐发货单发货数据");
            try{
                sellBillDao.updateSendAccount(conn,sellBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("登帐发货单发货数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            logger.debug("登帐发货单收货数据");
            try{
                sellBillDao.updateReceiveAccount(conn,sellBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.warn("登帐发货单收货数据时发生异常，忽略该异常",e);
                }else{
                    throw e;
                }
            }

            //保存销售单
            logger.debug("将销售单写入第三方系统数据库");
            // The sales bill is numbered like the other two, but from its own prefix key. Only
            // retailid is set; it has no separate original-number field here.
            SalesBillDao salesBillDao = new SalesBillDao();
            //生成销售单号
            String salesBillLatestId = salesBillDao.getLatestBillNo(conn,
                    thirdBusinessConfig.getString("bill_no_prefix_sales_bill") + "-" + billNoDate);
            salesBill.setRetailid(generateBillNo(thirdBusinessConfig.getString("bill_no_prefix_sales_bill"),
                    salesBillLatestId));
            // The sales bill insert is not wrapped, so its failure rolls back the quota and sell
            // bills written earlier in the same transaction.
            salesBillDao.insert(conn,salesBill);

            try{
                //保存销售单中的商品数据
                logger.debug("将销售单中的商品数据写入第三方系统数据库");
                SalesProductDao salesProductDao = new SalesProductDao();
                salesProductDao.insertBatch(conn,salesBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    // Ignored failures in the sales steps are logged at info with the order's wing
                    // id, and the exception itself is not logged.
                    logger.info("批量写入销售单（"+order.getWingOrderId()+"）中的商品数据时发生异常，忽略该异常。");
                }else{
                    throw e;
                }
            }

            try{
                logger.debug("更新销售单的审核信息");
                salesBillDao.updateReview(conn,salesBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.info("更新销售单（"+order.getWingOrderId()+"）的审核信息时发生异常，忽略该异常。");
                }else{
                    throw e;
                }
            }

            try{
                logger.debug("更新销售单的登帐信息");
                salesBillDao.updateAccount(conn,salesBill);
            }catch (Exception e){
                if("已生成用于更新的结果集。".equals(e.getMessage())){
                    logger.info("更新销售单（"+order.getWingOrderId()+"）的登帐信息时发生异常，忽略该异常。");
                }else{
                    throw e;
                }
            }

            // The stored text is the three numbers joined by commas in quota, sell, sales order,
            // for example P-D-0042,S-D-0007,R-D-0013. It is set just before the commit.
            order.setErpBillNos(quotaBill.getQuotaid()+","+
                    sellBill.getSellid()+","+salesBill.getRetailid());
            // This is the single commit point. Reaching it means every unwrapped step succeeded
            // and every wrapped step either succeeded or failed only with the ignored message.
            conn.commit();
        }catch (Exception e){
            // The order's cause is replaced with this exception's message, which may be null. This
            // includes a NumberFormatException from generateBillNo or an IndexOutOfBoundsException
            // from an empty db_names list.
            order.setCause(e.getMessage());
            try {
                if(conn != null){
                    logger.debug("回滚事务");
                    // Rollback discards every row written for this order on this connection, so a
                    // partial set of bills is not committed.
                    conn.rollback();
                }else{
                    logger.warn("需要回滚事务，但是connection对象为null");
                }
            } catch (SQLException e1) {
                // A failure during rollback is logged without its stack trace. The method still
                // returns false.
                logger.error("回滚事务时发生异常。");
            }
            logger.error("处理订单（"+order.getWingOrderId()+"）同步时发生异常。",e);
            return false;
        }finally {
            // The finally block runs after both the return false in the catch and a normal finish,
            // so the connection is handed back to DBHelper on every path that opened it.
            DBHelper.getInstance().closeConnection(conn);
        }
        return true;
    }
    /*** 以下是配货单相关方法 ***/
    /**
     * 将要同步的订单数据转换为配货单数据
     */
    private QuotaBill convertToQuotaBill(DisOrder order,SystemSetting setting,
                                         PropertiesConfiguration thirdBusinessConfig){
        // One timestamp is shared by the review, account and creation dates, so all three are
        // identical. The ship and arrival dates use today() instead.
        Timestamp now = TimestampUtil.now();
        QuotaBill bill = new QuotaBill();
        //仓库编号
        bill.setSet_depotid(setting.getWarehouseEBusiness());
        //审核
        bill.setSure(1);
        //检验
        bill.setChk_sure(1);
        //商铺编号
        bill.setGet_mchid(order.getMerchant());
        //发货日期
        bill.setSetdate(TimestampUtil.today());
        //到货日期
        bill.setGetdate(TimestampUtil.today());
        //单据类型
        bill.setD_type(1);
        //审核人
        bill.setChk_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_audit")));
        //审核日期
        bill.setChk_date(now);
        //登帐日期
        bill.setSure_date(now);
        //登帐人
        bill.setSure_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_account")));
        //制单日期
        bill.setCr_date(now);
        //制单人
        bill.setCr_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_creator")));
        //备注
        bill.setComment(generateRemark(order));
        //仓库名称
        bill.setGet_depotid(order.getWarhouse());
        //商铺名称
        bill.setParentid(order.getMerchant());
        // items must not be null. An empty list yields a bill with only the freight line, or with
        // no lines when ship sum is not positive.
        ArrayList<QuotaProduct> products = new ArrayList<>();
        ArrayList<DisOrderItem> items = order.getItems();

        // 如果存在，则转换为配货单商品对象
        for (int i = 0; i < items.size(); i++) {
            // Items are converted in list order, and the converted lines keep that same order.
            QuotaProduct product = convertToQuotaProduct(items.get(i),thirdBusinessConfig);
            // 将配货单商品添加到商品集合中
            products.add(product);
        }

        //处理运费商品
        if(order.getShipSum().compareTo(new BigDecimal(0)) == 1){
            // BigDecimal.compareTo returns -1, 0 or 1, so the freight line is added only for a
            // strictly positive ship sum. A zero sum such as 0.00 adds none; a null ship sum
            // throws.
            logger.debug("创建运费商品，订单运费="+order.getShipSum());
            // The freight line goes last. If the freight SKU cannot be loaded, this call throws
            // IllegalStateException out of the converter.
            products.add(generateShipProductForQuota(order,setting,thirdBusinessConfig));
        }else{
            logger.debug("没有运费");
        }

        // 关联配货单和配货单商品
        bill.setProducts(products);
        return bill;
    }

    /**
     * 将订单商品数据转换为第三方系统商品数据
     */
    private QuotaProduct convertToQuotaProduct(DisOrderItem item,PropertiesConfiguration thirdBusinessConfig){
        // Quota lines hold magnitudes only. Negative prices, tag prices and quantities are stored
        // as their absolute values.
        QuotaProduct product = new QuotaProduct();
        //款式货号
        product.setBoxid(thirdBusinessConfig.getString("box_id_quota_bill"));
        //商品ID
        product.setClothingid(item.getErpProductId());
        //款式ID
        product.setStyleid(item.getErpStyleId());
        //颜色ID
        product.setColorid(item.getErpColorId());
        //尺码ID
        product.setSizeid(item.getErpSizeId());
        // 商品单价
        if(item.getPrice().compareTo(new BigDecimal("0.00")) > 0 ){
            //零售单价Px_price
            product.setPx_price(item.getPrice());
            //结算价
            product.setS_price(item.getPrice());
        }else{
            // A price of zero also takes this branch, and negating zero leaves zero. For example,
            // price -59.00 stores 59.00 in both px_price and s_price.
            product.setPx_price(item.getPrice().negate());
            product.setS_price(item.getPrice().negate());
        }

        if(item.getSalePrice().compareTo(new BigDecimal(0)) == 0){
            // A zero tag price falls back to the settlement price just set. For example, salePrice
            // 0 with price -59.00 gives pj_price 59.00.
            product.setPj_price(product.getS_price());
        }else{
            if(item.getSalePrice().compareTo(new BigDecimal("0.00")) > 0){
                // 吊牌价
                product.setPj_price(item.getSalePrice());
            }else{
                // A negative tag price is stored as its magnitude: -120.00 becomes 120.00.
                product.setPj_price(item.getSalePrice().negate());
            }
        }
        // 数量与发货数量
        if(item.getQuantity() >= 0){
            // nums and fhnums always get the same value. For example, a quantity of -2 becomes 2
            // for both.
            product.setNums(item.getQuantity());
            product.setFhnums(item.getQuantity());
        }else if(item.getQuantity() < 0){
            product.setNums(-item.getQuantity());
            product.setFhnums(-item.getQuantity());
        }

        return product;
    }

    /**
     * 设置服装进销存订单的备注
     */
    private String generateRemark(DisOrder order){
        // 设置备注，其中包括：电商订单ID、收货人、电话、手机、收货地址、买家留言
        StringBuffer remark = new StringBuffer();
        // The pieces are joined with underscores, skipping empty or null values. The order is:
        // e-business order id, consignee, phone, mobile, address, buyer memo.
        if(StringUtils.isNotEmpty(order.geteBusinessOrderId())){
            remark.append(order.geteBusinessOrderId());
        }
        if(StringUtils.isNotEmpty(order.getConsignee())){
            if(remark.length()>0){
                remark.append("_");
            }
            remark.append(order.getConsignee());
        }
        if(StringUtils.isNotEmpty(order.getConsigneePhone())){
            if(remark.length()>0){
                remark.append("_");
            }
            remark.append(order.getConsigneePhone());
        }
        if(StringUtils.isNotEmpty(order.getConsigneeMobile())){
            if(remark.length()>0){
                remark.append("_");
            }
            remark.append(order.getConsigneeMobile());
        }
        //设置收货人地址
        if(StringUtils.isNotEmpty(order.getConsigneeProvince()) ||
                StringUtils.isNotEmpty(order.getConsigneeCity()) ||
                StringUtils.isNotEmpty(order.getConsigneeDistrict())){
            // A single underscore is added before the address block when any address part exists
            // and something came before it. The parts below then follow with no further
            // separators.
            if(remark.length()>0){
                remark.append("_");
            }

        }
        // The province and the city each carry a trailing slash, and the district does not. For
        // example, id E1, consignee K, mobile M, province P and city C with no district give
        // E1_K_M_P/C/.
        if(StringUtils.isNotEmpty(order.getConsigneeProvince())){
            remark.append(order.getConsigneeProvince());
            remark.append("/");
        }
        if(StringUtils.isNotEmpty(order.getConsigneeCity())){
            remark.append(order.getConsigneeCity());
            remark.append("/");
        }
        if(StringUtils.isNotEmpty(order.getConsigneeDistrict())){
            remark.append(order.getConsigneeDistrict());
        }


        // The buyer memo is added last. If the remark is still empty at this point, it is added
        // without a leading underscore.
        if(StringUtils.isNotEmpty(order.getBuyerMemo())){
            if(remark.length()>0){
                remark.append("_");
            }
            remark.append(order.getBuyerMemo());
        }
        // The result can be empty but is never null. Nothing here limits its length; each caller
        // decides that.
        return remark.toString();
    }

    /*** 以下是发货单相关方法 ***/
    /**
     * 将订单中的数据转换为第三方系统发货单数据
     */
    private SellBill convertToSellBill(DisOrder order,SystemSetting setting,
                                       PropertiesConfiguration thirdBusinessConfig){
        // Unlike the quota bill, each date here calls TimestampUtil.now() separately. The send,
        // arrival, review and account dates may therefore differ by small amounts.
        SellBill bill = new SellBill();
        //仓库编号
        bill.setSet_depotid(setting.getWarehouseEBusiness());
        //发货备注标记
        bill.setSet_sure(1);
        //到货备注标记
        bill.setGet_sure(1);
        //发货检验标记
        bill.setSetchk_sure(1);
        //到货检验标记
        bill.setGetchk_sure(1);
        //商铺编号
        bill.setGet_mchid(order.getMerchant());
        //发货日期
        bill.setSetdate(TimestampUtil.now());
        //到货日期
        bill.setGetdate(TimestampUtil.now());
        //保存发货制单人
        bill.setSetcr_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_creator")));
        //保存发货制单日期
        bill.setSetcr_date(TimestampUtil.now());
        //发货审核人名称
        bill.setSetchk_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_audit")));
        //到货审核人名称
        bill.setGetchk_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_audit")));
        //发货审核日期
        bill.setSetchk_date(TimestampUtil.now());
        //到货审核日期
        bill.setGetchk_date(TimestampUtil.now());
        //发货登帐人
        bill.setSetsure_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_account")));
        //到货登帐人
        bill.setGetsure_name(StringUtil.transformUTF8(thirdBusinessConfig.getString("user_account")));
        //发货登帐日期
        bill.setSetsure_date(TimestampUtil.now());
        //到货登帐日期
        bill.setGetsure_date(TimestampUtil.now());
        //发货备注
        bill.setSet_comment(StringUtil.splitString(generateRemark(order),120,""));
        //到货备注
        bill.setGet_comment("");
        //是否转结算
        bill.setCwpz(0);
        //仓库名称
        bill.setGet_depotid(order.getWarhouse());
        //商铺名称
        bill.setParentid(order.getMerchant());
        // This is the same line-building pattern as the quota bill. It uses sell-specific lines,
        // the box_id_sell_bill key, and a separate freight builder.
        ArrayList<SellProduct> products = new ArrayList<>();
        ArrayList<DisOrderItem> items = order.getItems();

        // 如果存在，则转换为发货单商品对象
        for (int i = 0; i < items.size(); i++) {
            SellProduct product = convertToSellProduct(items.get(i),thirdBusinessConfig);
            // 将发货单商品添加到商品集合中
            products.add(product);
        }
        //处理运费商品
        if(order.getShipSum().compareTo(new BigDecimal(0)) == 1){
            // The freight check matches the quota bill exactly, so both bills get a freight line
            // or neither does.
            logger.debug("创建运费商品，订单运费="+order.getShipSum());
            products.add(generateShipProductForSell(order,setting,thirdBusinessConfig));
        }else{
            logger.debug("没有运费");
        }

        // 将商品数据关联到发货单
        bill.setProducts(products);

        return bill;
    }

    /**
     * 将订单商品数据转换为发货单中的商品数据
     */
    private SellProduct convertToSellProduct(DisOrderItem item,PropertiesConfiguration thirdBusinessConfig){
        // Sell lines also store magnitudes only. The x, s and phs prices all come from the item
        // price with its sign dropped.
        SellProduct product = new SellProduct();
        //款式货号
        product.setBoxid(thirdBusinessConfig.getString("box_id_sell_bill"));
        //商品ID
        product.setClothingid(item.getErpProductId());
        //款式ID
        product.setStyleid(item.getErpStyleId());
        //颜色ID
        product.setColorid(item.getErpColorId());
        //尺码ID
        product.setSizeid(item.getErpSizeId());
        // 商品单价
        if(item.getPrice().compareTo(new BigDecimal("0.00")) > 0 ){
            //代销单价
            product.setX_price(item.getPrice());
            //结算价
            product.setS_price(item.getPrice());
            //零售价
            product.setPhs_price(item.getPrice());
        }else{
            // Price zero takes this branch and stays zero. For example, -35.50 becomes 35.50 in
            // all three price fields.
            product.setX_price(item.getPrice().negate());
            product.setS_price(item.getPrice().negate());
            product.setPhs_price(item.getPrice().negate());
        }

        if(item.getSalePrice().compareTo(new BigDecimal(0)) == 0){
            // A zero tag price falls back to the settlement price, just as in the quota line.
            product.setJ_price(product.getS_price());
        }else{
            if(item.getSalePrice().compareTo(new BigDecimal("0.00")) > 0){
                // 吊牌价
                product.setJ_price(item.getSalePrice());
            }else{
                product.setJ_price(item.getSalePrice().negate());
            }
        }
        // 发货数量
        if(item.getQuantity() >= 0){
            // Only the send quantity is set on sell lines. For example, a quantity of -3 becomes
            // 3.
            product.setSet_nums(item.getQuantity());
        }else if(item.getQuantity() < 0){
            product.setSet_nums(-item.getQuantity());
        }

        return product;
    }
    /**
     * 生成单据编号，格式为：前缀-日期-四位序号
     */
    private String generateBillNo(String billId,String latestBillNo){
        // The result has the form prefix-billNoDate-sequence. For example, prefix P with latest
        // number P-D-0099 gives P-D-0100.
        StringBuffer sb = new StringBuffer();

        sb.append(billId);
        sb.append("-");
        sb.append(billNoDate);
        sb.append("-");

        // A null or empty latest number starts the sequence at 0001.
        if(latestBillNo != null && !"".equals(latestBillNo)){
            // The sequence continues only if the latest number begins with this prefix and date.
            // Otherwise, for example when the latest number has an earlier date, numbering
            // restarts at 0001.
            if(latestBillNo.startsWith(billId+"-"+billNoDate)){
                // 同一天，编号+1
                String number = StringUtils.right(latestBillNo,4);
                // The last four characters are read as an integer, so they must be digits or
                // parseInt throws. %04d zero-pads the incremented value: 0041 becomes 0042.
                number = String.format("%04d",Integer.parseInt(number) + 1);

                sb.append(number);
            }else{
                sb.append("0001");
            }
        }else{
            sb.append("0001");
        }
        return sb.toString();
    }

    /**
     * 为配货单生成运费商品
     */
    private QuotaProduct generateShipProductForQuota(DisOrder order,SystemSetting setting,
                                                     PropertiesConfiguration thirdBusinessConfig){
        logger.debug("生成运费商品");
        // This stays null only when an exception is thrown. In that case the catch rethrows, so
        // the method never returns null.
        QuotaProduct product = null;
        // A failure here, including no clothing record for the shipping SKU, is logged, becomes
        // the order's cause and is thrown, so the order is not synced.
        F22ClothingDao dao = new F22ClothingDao();
        try{
            logger.debug("运费商品的编号="+setting.getSkuShippingFee());
            F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
            // 没有该运费商品时返回的对象没有编号
            if(clothing.getId() == null){
                // A plain Exception is thrown here only to reach the catch below. That catch also
                // receives a NullPointerException if the lookup returns null.
                throw new Exception("运费商品（"+setting.getSkuShippingFee()+"）不存在。");
            }

            product = new QuotaProduct();
            //款式货号
            product.setBoxid(thirdBusinessConfig.getString("box_id_quota_bill"));
            //商品ID
            product.setClothingid(clothing.getId());
            //款式ID
            product.setStyleid(clothing.getStyleId());
            //颜色ID
            product.setColorid(clothing.getColorId());
            //尺码ID
            product.setSizeid(clothing.getSizeId());
            //吊牌价
            product.setPj_price(clothing.getJ_price());
            //零售单价Px_price
            logger.debug("运费商品的现价和结算价="+order.getShipSum());
            // The freight line is one unit priced at the whole ship sum. Its tag price comes from
            // the clothing record, not from the order.
            product.setPx_price(order.getShipSum());
            //结算价
            product.setS_price(order.getShipSum());
            //数量
            product.setNums(1);
            //发货数量
            product.setFhnums(1);
        }catch(Exception e){
            logger.error("生成运费商品数据时发生异常。",e);
            // 单据缺少运费商品时不能同步，该订单同步失败
            order.setCause("生成运费商品数据时发生异常。"+e.getMessage());
            // The cause stored on the order is the fixed prefix followed by the inner message. The
            // same text becomes the message of the IllegalStateException, with the original
            // exception attached.
            throw new IllegalStateException(order.getCause(),e);
        }
        return product;
    }

    /**
     * 为发货单生成运费商品
     */
    private SellProduct generateShipProductForSell(DisOrder order,SystemSetting setting,
                                                     PropertiesConfiguration thirdBusinessConfig){
        logger.debug("生成运费商品");
        // Same rules as the quota freight line: a failure fails the order, and the line is one
        // unit at the whole ship sum.
        SellProduct product = null;
        F22ClothingDao dao = new F22ClothingDao();
        try{
            logger.debug("运费商品的编号="+setting.getSkuShippingFee());
            // The clothing record is loaded again for each bill type, so one order with freight
            // causes three lookups.
            F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
            // 没有该运费商品时返回的对象没有编号
            if(clothing.getId() == null){
                // A record without an id counts as missing, and the order's cause then names the
                // configured SKU.
                throw new Exception("运费商品（"+setting.getSkuShippingFee()+"）不存在。");
            }

            product = new SellProduct();
            //款式货号
            product.setBoxid( thirdBusinessConfig.getString("box_id_sell_bill"));
            //商品ID
            product.setClothingid(clothing.getId());
            //款式ID
            product.setStyleid(clothing.getStyleId());
            //颜色ID
            product.setColorid(clothing.getColorId());
            //尺码ID
            product.setSizeid(clothing.getSizeId());
            //吊牌价
            product.setJ_price(clothing.getJ_price());
            logger.debug("运费商品的现价和结算价="+order.getShipSum());
            //代销单价
            product.setX_price(order.getShipSum());
            //结算价
            product.setS_price(order.getShipSum());
            //零售价
            product.setPhs_price(order.getShipSum());
            //数量
            product.setSet_nums(1);
        }catch(Exception e){
            logger.error("生成运费商品数据时发生异常。",e);
            // 单据缺少运费商品时不能同步，该订单同步失败
            order.setCause("生成运费商品数据时发生异常。"+e.getMessage());
            // This has the same effect as the quota builder. Because the converters run before
            // processOrder's try block, this exception reaches processOrder's caller.
            throw new IllegalStateException(order.getCause(),e);
        }
        return product;
    }

    /*** 以下是销售单相关方法 ***/
    /**
     * 将订单中的数据转换为第三方系统销售单数据
     * @param order 需要同步的订单
     */
    private SalesBill convertToSalesBill(DisOrder order,SystemSetting setting,
                                         PropertiesConfiguration thirdBusinessConfig){
        // Header totals come from order.getSum(), while the product count and tag total come from
        // the lines built below.
        SalesBill salesBill = new SalesBill();

        //发货仓库
        salesBill.setDepotid(order.getWarhouse());
        //销售日期
        salesBill.setSetdate(TimestampUtil.today());
        //总金额
        salesBill.setS_sums(order.getSum());
        // If the encoding step fails, every user field below gets this empty string. A null
        // user_sales_bill value throws a NullPointerException instead, because only
        // UnsupportedEncodingException is caught.
        String user = "";
        try {
            // The configured value's characters are turned into bytes as ISO-8859-1, and those
            // bytes are read back as UTF-8. One decoded name then fills the cashier, reviewer,
            // account and creator fields.
            user = new String(thirdBusinessConfig.getString("user_sales_bill").getBytes("ISO8859-1"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("给销售单收银员、登帐人、审核人、制单人时编码时发生异常。",e);
        }
        //收银员
        salesBill.setS_name(user);
        //审核人
        salesBill.setChk_name(user);
        //登帐人
        salesBill.setSure_name(user);
        //制单人
        salesBill.setCr_name(user);
        //审核日期
        salesBill.setChk_date(TimestampUtil.now());
        //登帐日期
        salesBill.setSure_date(TimestampUtil.now());
        //制单日期
        salesBill.setCr_date(TimestampUtil.today());
        //存档日期
        salesBill.setCrdate(TimestampUtil.now());
        //销售备注
        StringBuffer comment = new StringBuffer();
        // isNotBlank is used here, unlike generateRemark, so memos that are only whitespace are
        // skipped. For example, seller memo S, a blank buyer memo and order id E1 give S_E1.
        if(StringUtils.isNotBlank(order.getSellerMemo())){
            comment.append(order.getSellerMemo());
        }
        if(StringUtils.isNotBlank(order.getBuyerMemo())){
            if(comment.length()>0){
                comment.append("_");
            }
            comment.append(order.getBuyerMemo());
        }
        if(StringUtils.isNotBlank(order.geteBusinessOrderId())){
            if(comment.length()>0){
                comment.append("_");
            }
            comment.append(order.geteBusinessOrderId());
        }

        // The comment is passed to StringUtil.splitString with the configured length_sales_bill
        // and a "..." suffix. getInt throws if that key is missing.
        salesBill.setComment(StringUtil.splitString(comment.toString(),
                thirdBusinessConfig.getInt("length_sales_bill"),"..."));
        //转帐总金额
        salesBill.setZxsums(order.getSum());
        //单据金额
        salesBill.setFCalcSums(order.getSum());

        // productCount and sum cover the item lines only. The freight line added later is left out
        // of both.
        ArrayList<SalesProduct> products = new ArrayList<>();
        //商品总数量
        int productCount = 0;
        //商品总金额
        BigDecimal sum = new BigDecimal(0.00);
        // productCount adds each line's signed quantity, because sales lines keep signs. sum adds
        // tag price times quantity, not the selling price. For example, items (tag 100, qty 2) and
        // (tag 80, qty 1) give znums 3 and zjsums 280.
        ArrayList<DisOrderItem> items = order.getItems();
        // 如果存在，则转换为销售单商品对象
        for(int i=0;i<items.size();i++){
            SalesProduct product = convertToSalesProduct(items.get(i),order.getOrderType(),thirdBusinessConfig);
            products.add(product);
            //累加商品数量
            productCount += product.getNums();
            //累加商品金额
            sum = sum.add(items.get(i).getSalePrice().multiply(
                    new BigDecimal(items.get(i).getQuantity())));
        }

        //如果存在运费，则转换为销售单商品对象（运费）
        if(order.getShipSum().compareTo(new BigDecimal(0)) == 1){
            logger.debug("创建运费商品，订单运费="+order.getShipSum());
            // Here too freight is added only for a strictly positive ship sum, matching the other
            // two bills.
            products.add(generateShipProductForSales(order,setting,thirdBusinessConfig));
        }else{
            logger.debug("没有运费");
        }
        //将商品集合关联到销售单
        salesBill.setProducts(products);
        //商品总数量
        salesBill.setZnums(productCount);
        //零售金额
        salesBill.setZjsums(sum);
        //总金额
        salesBill.setZssums(sum);
        return salesBill;
    }

    /**
     * 将服装进销存订单商品数据转换为销售单中的商品对象
     */
    private SalesProduct convertToSalesProduct(DisOrderItem item,String billType,
                                               PropertiesConfiguration thirdBusinessConfig){
        // Unlike quota and sell lines, sales lines keep the item's signs on price and quantity.
        SalesProduct product = new SalesProduct();
        //商品货号
        product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
        //商品ID
        product.setClothingid(item.getErpProductId());
        //款式ID
        product.setStyleid(item.getErpStyleId());
        //颜色ID
        product.setColorid(item.getErpColorId());
        //尺码ID
        product.setSizeid(item.getErpSizeId());
        //销售单价
        product.setX_price(item.getPrice());
        //零售单价
        product.setS_price(item.getPrice());
        //现价
        product.setFCalcPrice(item.getPrice());
        //吊牌价
        if(item.getSalePrice().compareTo(new BigDecimal(0)) == 1){
            // The discount is price divided by tag price, rounded half up to two places. For
            // example, price 79 with tag 100 gives 0.79, and price 50 with tag 150 gives 0.33.
            product.setJ_price(item.getSalePrice());
            // 折扣
            product.setDiscount(item.getPrice().divide(item.getSalePrice(),2,BigDecimal.ROUND_HALF_UP));
        }else{
            // A zero or negative tag price is replaced by the selling price and the discount is
            // set to 1. This branch also avoids dividing by zero.
            product.setJ_price(product.getS_price());
            // 折扣
            product.setDiscount(new BigDecimal(1));
        }

        //商品数量
        product.setNums(item.getQuantity());
        //是否退货
        product.setBack(false);
        //销售金额
        product.setFSSums(item.getSum());
        //含退换的销售金额
        product.setFCalcSums(item.getSum());
        //是否赠品
        if("Y".equals(item.getGift())){
            // Only the exact value "Y" marks a gift. Any other value, including null, leaves larg
            // at whatever SalesProduct sets by default.
            product.setLarg(true);
        }

        return product;
    }

    /**
     * 为销售单生成运费商品
     */
    private SalesProduct generateShipProductForSales(DisOrder order,SystemSetting setting,
                                                   PropertiesConfiguration thirdBusinessConfig){
        logger.debug("生成运费商品");
        // This follows the same failure rule as the other freight builders. Any exception,
        // including a missing SKU, sets the order's cause and is thrown as IllegalStateException.
        SalesProduct product = null;
        F22ClothingDao dao = new F22ClothingDao();
        try{
            logger.debug("运费商品的编号="+setting.getSkuShippingFee());
            F22Clothing clothing = dao.getClothingById(setting.getSkuShippingFee());
            // 没有该运费商品时返回的对象没有编号
            if(clothing.getId() == null){
                throw new Exception("运费商品（"+setting.getSkuShippingFee()+"）不存在。");
            }

            product = new SalesProduct();
            //商品货号
            product.setBoxid(thirdBusinessConfig.getString("box_id_allocation_bill"));
            //商品ID
            product.setClothingid(clothing.getId());
            //款式ID
            product.setStyleid(clothing.getStyleId());
            //颜色ID
            product.setColorid(clothing.getColorId());
            //尺码ID
            product.setSizeid(clothing.getSizeId());
            //吊牌价
            product.setJ_price(clothing.getJ_price());
            // This is one unit at the whole ship sum, with discount 1 and not a return. The sums
            // and current price all equal the ship sum, so the line totals exactly the freight
            // charged.
            logger.debug("运费商品的现价和结算价="+order.getShipSum());
            //销售单价
            product.setX_price(order.getShipSum());
            //零售单价
            product.setS_price(order.getShipSum());
            //销售金额
            product.setFSSums(order.getShipSum());
            //含退换的销售金额
            product.setFCalcSums(order.getShipSum());
            //现价
            product.setFCalcPrice(order.getShipSum());
            //折扣
            product.setDiscount(new BigDecimal(1));
            //是否退货
            product.setBack(false);
            //数量
            product.setNums(1);
        }catch(Exception e){
            // The error is logged with its stack trace before being wrapped. The caller therefore
            // sees the same message that is stored on the order.
            logger.error("生成运费商品数据时发生异常。",e);
            // 单据缺少运费商品时不能同步，该订单同步失败
            order.setCause("生成运费商品数据时发生异常。"+e.getMessage());
            throw new IllegalStateException(order.getCause(),e);
        }
        return product;
    }
}
