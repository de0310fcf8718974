/*
 * Looks up style and clothing records by id through their DAOs and returns the resulting lists as
 * JSON strings. Each call builds its own DAO, so the service keeps no state apart from the logger.
 * A blank id short-circuits to an empty string, and any exception becomes a serialized
 * ErrorResult.
 */
package com.mz.third;

import com.mz.entity.ErrorResult;
import com.mz.third.dao.jefen.F22ClothingDao;
import com.mz.third.dao.jefen.F22StyleDao;
import com.mz.third.entity.jefen.F22Clothing;
import com.mz.third.entity.jefen.F22Style;
import com.mz.util.JsonUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * f.22 商家ERP款式及条码资料查询接口 。
 *
 */
public final class F22ErpService {

	private static Logger logger = LoggerFactory
			.getLogger(F22ErpService.class);

	/**
	 * 根据前台传入的款式ID，同步获取款式资料。
	 * @param styleId 款式ID。
	 * @return 款式资料的JSON字符串；出错时为错误信息的JSON字符串。
	 */
	public String getStyles(String styleId) {
		// A null, empty or whitespace-only id returns "" rather than JSON, and the DAO is never
		// created.
		if (StringUtils.isBlank(styleId)) {
			return "";
		}
		
		F22StyleDao dao = new F22StyleDao();

		try {
			ArrayList<F22Style> styles = dao.getStylesById(styleId);
			return JsonUtil.jsonFromObject(styles);
		} catch (Exception e) {
			logger.error("获取款式数据时发生异常。", e);
			ErrorResult result = new ErrorResult();
			result.setCode("-1");
			result.setMessage("获取款式数据时发生异常。");
			return JsonUtil.jsonFromObject(result);
		}
	}
	
	/**
	 * Same flow as getStyles, applied to clothing records: a blank id gives "", and a failure
	 * gives the "-1" ErrorResult JSON.
	 */
	public String getClothings(String clothingId) {
		if (StringUtils.isBlank(clothingId)) {
			return "";
		}
		
		F22ClothingDao dao = new F22ClothingDao();

		try {
			ArrayList<F22Clothing> clothings = dao.getClothingsById(clothingId);
			return JsonUtil.jsonFromObject(clothings);
		} catch (Exception e) {
			logger.error("获取条码数据时发生异常。", e);
			ErrorResult result = new ErrorResult();
			result.setCode("-1");
			result.setMessage("获取条码数据时发生异常。");
			return JsonUtil.jsonFromObject(result);
		}
	}
}
