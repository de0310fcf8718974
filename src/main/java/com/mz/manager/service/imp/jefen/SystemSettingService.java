/*
 * Loads and saves the system settings: the e-commerce shipping warehouse, the return-goods
 * warehouse and the per-SKU shipping fee. getSetting reads the settings record through a DAO call
 * that takes no key, and forwards to the JSP of the selected navigator node. save inserts when no
 * id is given and updates otherwise, writes an audit entry and then always forwards to the
 * settings detail JSP. Failures in both are logged under a timestamp code and shown through
 * "errorResult".
 */
package com.mz.manager.service.imp.jefen;

import com.mz.dis.SystemLogHelper;
import com.mz.entity.ErrorResult;
import com.mz.manager.dao.SystemSettingDao;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.SystemSetting;
import com.mz.manager.entity.User;
import com.mz.manager.service.ISystemSetting;
import com.mz.manager.service.imp.SiteNavigatorService;
import com.mz.util.JsonUtil;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 系统设置服务
 */
public class SystemSettingService implements ISystemSetting {

    private static Logger logger = LoggerFactory.getLogger( SystemSettingService.class );

    @Override
    public void getSetting( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        String nodeId = request.getParameter( "nodeid" );

        SiteNavigatorService navigator = ( SiteNavigatorService ) request.getAttribute( "navigator" );

        // Needs the "navigator" request attribute; the node's success path is the forward target
        // below.
        NavigatorNode selectedNode = navigator.getNodeById( nodeId );

        try {
            SystemSettingDao dao = new SystemSettingDao();

            // getEntity takes no id, so this page reads one settings record.
            SystemSetting setting = dao.getEntity();

            request.setAttribute( "setting", setting );
        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "获取系统参数时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );
        }

        request.setAttribute( "selectedNode", selectedNode );
        // Forwards even when loading failed, in which case "setting" is unset.
        RequestDispatcher rd = request.getRequestDispatcher( selectedNode.getSuccess() );
        rd.forward( request, response );
    }

    @Override
    public void save( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        String id = request.getParameter( "id" );
        // 电商发货仓库
        String warehouseEBusiness = request.getParameter( "warehouseEBusiness" );

        // 退货仓库
        String warehouseReturnGoods = request.getParameter( "warehouseReturnGoods" );

        // Kept as the raw string and stored as given, with no parsing here.
        String skuShippingFee = request.getParameter( "skuShippingFee" );

        try {
            SystemSetting setting = new SystemSetting();
            setting.setWarehouseEBusiness( warehouseEBusiness );
            setting.setWarehouseReturnGoods( warehouseReturnGoods );
            setting.setSkuShippingFee( skuShippingFee );

            // Set before any DAO work so the detail page shows the submitted values even when the
            // save fails.
            request.setAttribute( "setting", setting );

            SystemSettingDao dao = new SystemSettingDao();

            // isBlank treats null, "" and whitespace-only ids as a new record; any other id must
            // parse as an integer or the catch handles it.
            if ( StringUtils.isBlank( id ) ) {
                int settingId = dao.insert( setting );
                setting.setId( settingId );
            } else {
                setting.setId( Integer.parseInt( id ) );
                dao.update( setting );
            }
            // Runs only when the insert or update succeeded; the logged JSON includes the id just
            // assigned.
            SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "修改系统配置", JsonUtil.jsonFromObject(setting));

        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "保存系统参数时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );
        }

        // Forwards rather than redirects, on both success and failure, so the request attributes
        // "setting" and "errorResult" reach the page.
        RequestDispatcher rd = request.getRequestDispatcher( "/manager/setting/system_setting_detail.jsp" );
        rd.forward( request, response );
    }
}
