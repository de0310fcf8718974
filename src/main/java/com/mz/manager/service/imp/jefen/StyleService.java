/*
 * Backs the admin pages for product styles, which pair an ERP style number with a Wing product
 * number. The handlers list styles with paging and filters, load one style for the detail page,
 * save it as an insert or an update, delete it, and pass ERP style data straight through. Each
 * handler reads request parameters, makes its own StyleDao and then forwards to a JSP or
 * redirects. Failures are caught, logged under a millisecond-timestamp code and put in the
 * "errorResult" request attribute. Listing needs a "navigator" request attribute set beforehand,
 * and saves and deletes write an audit entry for the session user "mUser".
 */
package com.mz.manager.service.imp.jefen;

import com.mz.dis.SystemLogHelper;
import com.mz.entity.Constant;
import com.mz.entity.ErrorResult;
import com.mz.entity.PagingResultSet;
import com.mz.entity.SQLComplexCondition;
import com.mz.entity.SQLCondition;
import com.mz.manager.dao.StyleDao;
import com.mz.manager.entity.NavigatorNode;
import com.mz.manager.entity.Style;
import com.mz.manager.entity.User;
import com.mz.manager.service.IStyleService;
import com.mz.manager.service.imp.SiteNavigatorService;
import com.mz.third.F22ErpService;
import com.mz.util.JsonUtil;
import com.mz.util.QueryStringHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 商品款式服务
 */
public class StyleService implements IStyleService {

    /**
     * One logger shared by every instance; each error it logs carries the same timestamp code that
     * is handed to the view.
     */
    private static Logger logger = LoggerFactory.getLogger( StyleService.class );

    @Override
    public void getStyles( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        // Kept so the filter parameters can be appended and pi/prc removed later when the paging
        // link base is built.
        String queryString = request.getQueryString();

        String nodeId = request.getParameter( "nodeid" );

        // The navigator must already be on the request; its selected node decides which JSP the
        // list is forwarded to at the end.
        SiteNavigatorService navigator = ( SiteNavigatorService ) request.getAttribute( "navigator" );

        NavigatorNode selectedNode = navigator.getNodeById( nodeId );

        /* 分页: S */
        // 当前页码
        String pi = request.getParameter( "pi" );
        // A missing or empty pi gives page 1, and text that won't parse also falls back to 1 (for
        // example "pi=abc" gives 1); negative numbers are passed on as they are.
        int pageIndex = 1;
        if ( pi != null && !"".equals( pi ) ) {
            try {
                pageIndex = Integer.parseInt( pi );
            } catch ( NumberFormatException e ) {
                pageIndex = 1;
                logger.warn( "页码参数非法，强制转换为第一页" );
            }
        }

        // 每页显示记录数
        String prc = request.getParameter( "prc" );
        // A missing or empty prc leaves 0, while an unparsable value such as "prc=x" becomes
        // Constant.PAGE_ROW_COUNT_DEFAULT, so the two cases reach the DAO with different row
        // counts.
        int pageRowCount = 0;
        if ( prc != null && !"".equals( prc ) ) {
            try {
                pageRowCount = Integer.parseInt( prc );
            } catch ( NumberFormatException e ) {
                pageRowCount = Constant.PAGE_ROW_COUNT_DEFAULT;
                logger.warn( "每页显示记录数非法，强制转换为默认记录数" );
            }
        }
        /* 分页: E */

        SQLComplexCondition scc = new SQLComplexCondition();
        ArrayList< SQLCondition > conditions = new ArrayList< SQLCondition >();
        String erpStyleId = request.getParameter( "erpStyleId" );

        logger.debug( "查询条件ERP款式编号：" + erpStyleId );

        // A contains-match filter: an input of "A1" becomes the LIKE value "%A1%". The value is
        // also added to queryString so the paging links keep the filter.
        if ( erpStyleId != null && !"".equals( erpStyleId ) ) {
            HashMap< String, String > pv = new HashMap< String, String >();
            pv.put( "erpStyleId", erpStyleId );
            queryString = QueryStringHelper.appendPV( queryString, pv );

            SQLCondition condition = new SQLCondition();
            condition.setColumn( "erp_style_id" );
            condition.setRelationOperator( "like" );
            condition.setValue( "%" + erpStyleId + "%" );
            conditions.add( condition );
        }
        
        String wingProductId = request.getParameter( "wingProductId" );

        logger.debug( "查询条件Wing商品货号：" + wingProductId );

        if ( wingProductId != null && !"".equals( wingProductId ) ) {
            HashMap< String, String > pv = new HashMap< String, String >();
            pv.put( "wingProductId", wingProductId );
            queryString = QueryStringHelper.appendPV( queryString, pv );

            SQLCondition condition = new SQLCondition();
            // Only a condition that follows an earlier one gets the "and" operator, so the first
            // condition in the list never carries one.
            if(conditions.size() > 0){
                condition.setLogicalOperator("and");
            }
            condition.setColumn( "wing_product_id" );
            condition.setRelationOperator( "like" );
            condition.setValue( "%" + wingProductId + "%" );
            conditions.add( condition );
        }

        scc.setConditions( conditions );

        try {
            StyleDao dao = new StyleDao();

            // The DAO returns the page, and the paging values are then set on the result for the
            // view.
            PagingResultSet resultSet = dao.query( scc, null, pageIndex, pageRowCount );
            resultSet.setCurrentPage( pageIndex );
            resultSet.setPageRowCount( pageRowCount );
            // The link base is the request URI plus the query string, with removePV asked to drop
            // pi and prc.
            resultSet.setPageUrl( request.getRequestURI() + "?"
                    + QueryStringHelper.removePV( queryString, new String[] { "pi", "prc" } ) );

            request.setAttribute( "resultSet", resultSet);
        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            // The current time in milliseconds serves as the error code, so the code shown to the
            // user can be matched to this log line.
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "获取商品款式数据时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );
        }

        // The forward runs whether or not the query succeeded; after a failure "resultSet" is
        // unset and "errorResult" is set instead.
        request.setAttribute( "selectedNode", selectedNode );
        RequestDispatcher rd = request.getRequestDispatcher( selectedNode.getSuccess() );
        rd.forward( request, response );
    }

    @Override
    public void saveStyle( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        // The page to return to after a successful save.
        String preUrl = request.getParameter( "preUrl" );

        // 编号
        String id = request.getParameter( "id" );
        // ERP款式编号
        String erpStyleId = request.getParameter( "erpStyleId" );
        
        //Wing商品货号
        String wingProductId = request.getParameter("wingProductId");

        // Built straight from the parameters, so a missing field stays null.
        Style style = new Style();
        style.setErpStyleId( erpStyleId );
        style.setWingProductId( wingProductId );
        

        StyleDao dao = new StyleDao();

        try {
            // A missing or empty id means insert; otherwise the id is parsed, and non-numeric text
            // throws and falls into the catch below. After an insert the generated id is set on
            // the style so the audit JSON includes it.
            if ( id == null || "".equals( id ) ) {

                int styleId = dao.insert( style );
                style.setId( styleId );
                
                SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "新增款式", generateStyleJson(style));
            } else {
                style.setId( Integer.parseInt( id ) );
                dao.update( style );
                
                SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "修改款式", generateStyleJson(style));
            }

            // For example, preUrl "//x/list" under context "/app" becomes "/app/x/list".
            preUrl = request.getContextPath() + toLocalPath( preUrl );
            logger.debug( "跳转到的地址：" + preUrl );
            response.sendRedirect( preUrl );
        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "保存款式数据时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );

            // The style with the submitted values is sent back to the detail page so the form can
            // be shown again.
            request.setAttribute( "style", style );

            RequestDispatcher rd = request
                    .getRequestDispatcher( "/manager/product/style_detail.jsp" );
            rd.forward( request, response );
        }
    }

    @Override
    public void getStyleById( HttpServletRequest request, HttpServletResponse response ) throws ServletException,
            IOException {
        String id = request.getParameter( "id" );

        // Stays null when no id is given or the lookup throws, and the detail page then gets a
        // null "style".
        Style style = null;
        StyleDao dao = new StyleDao();

        try {
            if ( id != null && !"".equals( id ) ) {
                style = dao.getEntityById( Integer.parseInt( id ) );
            }
        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "获得指定款式数据时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );
        }

        request.setAttribute( "style", style );

        RequestDispatcher rd = request.getRequestDispatcher( "/manager/product/style_detail.jsp" );
        rd.forward( request, response );
    }

    @Override
    public void deleteStyleById( HttpServletRequest request, HttpServletResponse response )
            throws ServletException, IOException {
        String id = request.getParameter( "id" );
        // Used only in the audit text; the delete itself goes by id.
        String name = request.getParameter( "name" );
        
        StyleDao dao = new StyleDao();
        try {
            if ( id != null && !"".equals( id ) ) {
                // The audit entry is written only after delete returns without throwing.
                dao.delete( Integer.parseInt( id ) );
                
                SystemLogHelper.addLog((User) request.getSession().getAttribute("mUser"), "系统管理员", "删除款式", "款式编号：" + name);
            }
        } catch ( Exception e ) {
            ErrorResult result = new ErrorResult();
            result.setCode( Long.toString( System.currentTimeMillis() ) );
            result.setMessage( "删除指定款式数据时发生异常。" );
            logger.error( "错误代码：" + result.getCode() + "，" + result.getMessage(), e );
            request.setAttribute( "errorResult", result );
        }
        // The redirect target comes from the query string and is used on both success and failure.
        String preUrl = QueryStringHelper.getPreviousUrl( request.getQueryString() );
        preUrl = request.getContextPath() + toLocalPath( preUrl );
        logger.debug( "跳转到的地址：" + preUrl );
        response.sendRedirect( preUrl );
    }

    public void getErpStyles(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        String styleId = request.getParameter("styleId");
        
        F22ErpService erpService = new F22ErpService();
        
        // styleId is passed on unchecked, even when it is absent.
        String styles = erpService.getStyles(styleId);
        logger.debug("styles:" + styles);
        // The encoding is set before getWriter is called so the writer encodes the ERP text as
        // UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-type", "text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        
        out.print(styles);
    }
    
    /**
     * Replaces the leading / or \ characters, if any, with a single "/", so the path always stays
     * under this context. For example, "//a/b" becomes "/a/b", "\\a" becomes "/a", "a/b" becomes
     * "/a/b", and null stays null.
     */
    private String toLocalPath( String path ) {
        return path == null ? null : path.replaceFirst( "^[/\\\\]*", "/" );
    }

    /**
     * Builds the log detail text for a style, as JSON, from its id, erpStyleId and wingProductId.
     */
    private String generateStyleJson(Style style){
        // Builds the JSON by hand: the numeric id is appended raw, and the two string fields go
        // through JsonUtil for quoting.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        
        //编号
        sb.append("\"id\":");
        sb.append(style.getId());
        //ERP款式编号
        sb.append(",\"erpStyleId\":");
        sb.append(JsonUtil.jsonFromObject(style.getErpStyleId()));
        //Wing货号
        sb.append(",\"wingProductId\":");
        sb.append(JsonUtil.jsonFromObject(style.getWingProductId()));
        
        sb.append("}");
        return sb.toString();
    }
}
