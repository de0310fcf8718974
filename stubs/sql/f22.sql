-- STAND-IN, not part of the product: the tables of the clothing ERP's database (F22) that DIS
-- reads and writes, written from the jefen DAOs' SQL and the wing_dis views, for the SQL Server
-- stand-in (stubs/java/stubs/sqlserver). The real ERP database is the ERP's own.

-- master data read by the views v_f22_clothing, v_f22_style, v_product, v_style
CREATE TABLE j_style (
	styleid varchar(30) NOT NULL PRIMARY KEY,
	s_name nvarchar(100),
	drname nvarchar(50),
	j_price decimal(18,2),
	x_price decimal(18,2)
)
GO
CREATE TABLE j_color (
	colorid varchar(20) NOT NULL PRIMARY KEY,
	c_name nvarchar(50)
)
GO
CREATE TABLE j_size (
	sizeid varchar(20) NOT NULL PRIMARY KEY,
	size_name nvarchar(50)
)
GO
CREATE TABLE j_clothing (
	clothingid varchar(30) NOT NULL PRIMARY KEY,
	styleid varchar(30) NOT NULL,
	colorid varchar(20) NOT NULL,
	sizeid varchar(20) NOT NULL,
	crdate datetime DEFAULT GETDATE(),
	edit_date datetime
)
GO
CREATE TABLE j_stock (
	depotid varchar(20) NOT NULL,
	clothingid varchar(30) NOT NULL,
	k_num decimal(18,2) NOT NULL DEFAULT 0,
	lastdate datetime,
	PRIMARY KEY (depotid, clothingid)
)
GO

-- 配货单
CREATE TABLE d_Quota (
	quotaid varchar(40) NOT NULL PRIMARY KEY,
	quota varchar(40), indentid varchar(40), set_depotid varchar(20), get_mchid varchar(20),
	setdate datetime, getdate datetime, d_type int, cr_date datetime, cr_name nvarchar(50),
	comment nvarchar(120), backrate decimal(18,2), selltype nvarchar(20), backdate datetime,
	numrate decimal(18,2), styrate decimal(18,2), get_depotid varchar(20), parentid varchar(20),
	AutoCrId varchar(40), expindentid varchar(40), phcomment1 nvarchar(120), phcomment2 nvarchar(120),
	f_type int, fh_type int, m_type int, t_type int, pbachcredit decimal(18,2), dtype int,
	loadplanid varchar(40), chk_name nvarchar(50), chk_date datetime, sure_name nvarchar(50),
	sure_date datetime, ov_sure int DEFAULT 0, chk_sure int DEFAULT 0, sure int DEFAULT 0
)
GO
CREATE TABLE d_Quotasub (
	quotaid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, colorid varchar(20) NOT NULL, sizeid varchar(20) NOT NULL,
	discount decimal(18,2), px_price decimal(18,2), s_price decimal(18,2), nums int,
	comment nvarchar(120), pj_price decimal(18,2), j_cost decimal(18,2), backrate decimal(18,2),
	backmaxday int, numrate decimal(18,2), styrate decimal(18,2), fhnums int, rate decimal(18,2)
)
GO

-- 发货单
CREATE TABLE d_Sell (
	sellid varchar(40) NOT NULL PRIMARY KEY,
	sell varchar(40), quotaid varchar(40), set_depotid varchar(20), get_mchid varchar(20),
	setdate datetime, getdate datetime, setcr_name nvarchar(50), getcr_name nvarchar(50),
	setcr_date datetime, getcr_date datetime, set_comment nvarchar(120), get_comment nvarchar(120),
	backrate decimal(18,2), selltype nvarchar(20), backdate datetime, cwchk bit, cwpz int,
	get_depotid varchar(20), indentsums decimal(18,2), numrate decimal(18,2), styrate decimal(18,2),
	parentid varchar(20), AutoCrId varchar(40), indentid varchar(40), phcomment1 nvarchar(120),
	phcomment2 nvarchar(120), sell_order int, f_type int, fh_type int, m_type int, sel_sure bit,
	ds_type int, cwcheck int, cwcheck_name nvarchar(50), cwcheck_date datetime, dtype int,
	loadplanid varchar(40), ifdp bit, setchk_name nvarchar(50), setchk_date datetime,
	getchk_name nvarchar(50), getchk_date datetime, setsure_name nvarchar(50), setsure_date datetime,
	getsure_name nvarchar(50), getsure_date datetime, setchk_sure int DEFAULT 0,
	getchk_sure int DEFAULT 0, set_sure int DEFAULT 0, get_sure int DEFAULT 0
)
GO
CREATE TABLE d_Sellsub (
	sellid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, colorid varchar(20) NOT NULL, sizeid varchar(20) NOT NULL,
	j_cost decimal(18,2), j_price decimal(18,2), x_price decimal(18,2), discount decimal(18,2),
	a_discount decimal(18,2), s_price decimal(18,2), set_nums int, comment nvarchar(120),
	backrate decimal(18,2), numrate decimal(18,2), styrate decimal(18,2), phs_price decimal(18,2)
)
GO

-- 销售单
CREATE TABLE d_Retail (
	retailid varchar(40) NOT NULL PRIMARY KEY,
	retail varchar(40), depotid varchar(20), vipcode varchar(40), sure int, chk_sure int,
	setdate datetime, daystat varchar(20), discount decimal(18,2), s_sums decimal(18,2),
	z_sums decimal(18,2), s_name nvarchar(50), x_name nvarchar(50), chk_name nvarchar(50),
	chk_date datetime, sure_date datetime, sure_name nvarchar(50), poscode varchar(40),
	comment nvarchar(200), crdate datetime, cr_name nvarchar(50), tmp bit, maxtem int, mixtem int,
	cwchk bit, cx varchar(40), cwpz int, dtype int, cardsums decimal(18,2), cardid varchar(40),
	FIsCalc bit, FCalcSums decimal(18,2), back int, bank_cardid nvarchar(40), bank_sums decimal(18,2),
	bank_recodes nvarchar(40), cr_date datetime
)
GO
CREATE TABLE d_Retailsub (
	retailid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, sizeid varchar(20) NOT NULL, colorid varchar(20) NOT NULL,
	j_cost decimal(18,2), j_price decimal(18,2), x_price decimal(18,2), discount decimal(18,2),
	s_price decimal(18,2), nums int, back bit, comment nvarchar(120), larg bit, worktc decimal(18,2),
	scale decimal(18,2), scale1 decimal(18,2), vipcentum decimal(18,2), vipcardid varchar(40),
	FSSums decimal(18,2), FCalcSums decimal(18,2), FCalcPrice decimal(18,2), vipdisc decimal(18,2),
	cxdisc decimal(18,2)
)
GO

-- 退货收货单
CREATE TABLE d_Outindent (
	outindentid varchar(40) NOT NULL PRIMARY KEY,
	outindent varchar(40), MerchantId varchar(20), depotid varchar(20), setdate datetime,
	cr_name nvarchar(50), cr_date datetime, comment nvarchar(120), backrate bit,
	set_depotid varchar(20), selltype nvarchar(20), parentid varchar(20), cw_sure int, ds_type int,
	cwcheck int, dtype int, chk_name nvarchar(50), chk_date datetime, sure_date datetime,
	sure_name nvarchar(50), getsure_date datetime, ov_date datetime, ov_name nvarchar(50),
	ov_sure int DEFAULT 0, chk_sure int DEFAULT 0, sure int DEFAULT 0, quotaid varchar(40)
)
GO
CREATE TABLE d_Outindentsub (
	outindentid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, colorid varchar(20) NOT NULL, sizeid varchar(20) NOT NULL,
	cost decimal(18,2), s_price decimal(18,2), nums int, comment nvarchar(50), j_price decimal(18,2),
	discount decimal(18,2), x_price decimal(18,2)
)
GO

-- 退货发货单
CREATE TABLE d_OutindentSET (
	outindentid varchar(40) NOT NULL PRIMARY KEY,
	outindent varchar(40), quotaid varchar(40), MerchantId varchar(20), depotid varchar(20),
	set_depotid varchar(20), setdate datetime, cr_name nvarchar(50), cr_date datetime, backrate bit,
	comment nvarchar(120), parentid varchar(20), ds_type int, chk_name nvarchar(50), chk_date datetime,
	sure_date datetime, sure_name nvarchar(50), ass_sure int, selltype nvarchar(20), prop_sure int,
	propdate datetime, propname nvarchar(50), ov_sure int DEFAULT 0, chk_sure int DEFAULT 0,
	sure int DEFAULT 0
)
GO
CREATE TABLE d_outindentSETsub (
	outindentid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, colorid varchar(20) NOT NULL, sizeid varchar(20) NOT NULL,
	cost decimal(18,2), s_price decimal(18,2), nums int, discount decimal(18,2), j_price decimal(18,2),
	x_price decimal(18,2), comment nvarchar(120)
)
GO

-- 店铺调拨单
CREATE TABLE d_Move (
	moveid varchar(40) NOT NULL PRIMARY KEY,
	move varchar(40), indentid varchar(40), set_depotid varchar(20), get_depotid varchar(20),
	setdate datetime, getcr_name nvarchar(50), getcr_date datetime, setchk_name nvarchar(50),
	setcr_date datetime, getdate datetime, getchk_name nvarchar(50), setcr_name nvarchar(50),
	getchk_date datetime, setchk_date datetime, set_comment nvarchar(200), get_comment nvarchar(200),
	cwchk bit, cwgetchk bit, cwpz int, cwgetpz int, backdate datetime, backrate decimal(18,2),
	selltype nvarchar(20), loadbox int, ifquota bit, setsure_name nvarchar(50), setsure_date datetime,
	getsure_name nvarchar(50), getsure_date datetime, setchk_sure int DEFAULT 0,
	getchk_sure int DEFAULT 0, set_sure int DEFAULT 0, get_sure int DEFAULT 0
)
GO
CREATE TABLE d_Movesub (
	moveid varchar(40) NOT NULL, boxid varchar(40), clothingid varchar(30) NOT NULL,
	styleid varchar(30) NOT NULL, colorid varchar(20) NOT NULL, sizeid varchar(20) NOT NULL,
	j_cost decimal(18,2), j_price decimal(18,2), x_price decimal(18,2), discount decimal(18,2),
	s_price decimal(18,2), set_nums int, get_nums int, comment nvarchar(120), chknums int
)
GO
