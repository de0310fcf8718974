-- DIS database wing_dis (SQL Server). Create the ERP database's objects first: the v_f22_* views
-- read the ERP's master data, here in the database F22.

CREATE TABLE t_user (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	account varchar(50) NOT NULL UNIQUE,
	name nvarchar(50),
	password varchar(32) NOT NULL,
	phone varchar(30),
	email varchar(100)
)
GO
CREATE TABLE t_e_business_shop (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	name nvarchar(100) NOT NULL,
	e_business_name nvarchar(100),
	warehouse_id varchar(20),
	merchant_id varchar(20),
	db_name varchar(50)
)
GO
CREATE TABLE t_product (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	erp_product_id varchar(30),
	wing_product_sku_id varchar(50)
)
GO
CREATE TABLE t_style (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	erp_style_id varchar(30),
	wing_product_id varchar(50)
)
GO
CREATE TABLE t_system_setting (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	warehouse_e_business varchar(20),
	warehouse_return_goods varchar(20),
	sku_shipping_fee varchar(30)
)
GO
CREATE TABLE t_system_log (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	occurrence_time datetime,
	user_account varchar(50),
	user_name nvarchar(50),
	role nvarchar(50),
	action nvarchar(50),
	remark nvarchar(2000)
)
GO
-- status: W 等待同步, S 同步成功, F 同步失败; order_type: C 销售, R 退货
CREATE TABLE t_order (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	wing_order_id varchar(50) NOT NULL,
	wing_order_date datetime,
	e_business_order_id varchar(50),
	order_date datetime,
	order_type char(1) NOT NULL,
	status char(1) NOT NULL DEFAULT 'W',
	shop nvarchar(100),
	sum decimal(18,2),
	ship_sum decimal(18,2) DEFAULT 0,
	received_sum decimal(18,2),
	collection_sum decimal(18,2),
	seller_memo nvarchar(500),
	buyer_memo nvarchar(500),
	e_business_member_nickname nvarchar(100),
	payment_method varchar(50),
	consignee nvarchar(50),
	consignee_phone varchar(30),
	consignee_mobile varchar(30),
	consignee_province nvarchar(50),
	consignee_city nvarchar(50),
	consignee_district nvarchar(50),
	consignee_zip varchar(10),
	consignee_address nvarchar(200),
	remark nvarchar(500),
	shipper_id varchar(50),
	shipper_name varchar(50),
	send_time datetime,
	e_platform int,
	dis_create_date datetime DEFAULT GETDATE(),
	latest_sync_date datetime,
	retry int NOT NULL DEFAULT 0,
	e_business_name nvarchar(100),
	warhouse varchar(20),
	merchant varchar(20),
	erp_bill_nos varchar(200),
	cause nvarchar(2000)
)
GO
CREATE TABLE t_order_item (
	id int IDENTITY(1,1) NOT NULL PRIMARY KEY,
	wing_order_id varchar(50) NOT NULL,
	e_business_order_id varchar(50),
	wing_sku_id varchar(50),
	sale_price decimal(18,2),
	price decimal(18,2),
	quantity int,
	status varchar(20),
	sum decimal(18,2),
	is_gift char(1),
	erp_product_id varchar(30),
	erp_style_id varchar(30),
	erp_color_id varchar(20),
	erp_size_id varchar(20)
)
GO

CREATE VIEW v_f22_style AS
SELECT s.styleid, s.s_name, s.drname
FROM F22.dbo.j_style s
GO
CREATE VIEW v_f22_clothing AS
SELECT c.clothingid, c.styleid, s.s_name, c.colorid, co.c_name, c.sizeid, z.size_name,
	s.j_price AS J_price, s.x_price, c.crdate, c.edit_date
FROM F22.dbo.j_clothing c
	LEFT JOIN F22.dbo.j_style s ON s.styleid = c.styleid
	LEFT JOIN F22.dbo.j_color co ON co.colorid = c.colorid
	LEFT JOIN F22.dbo.j_size z ON z.sizeid = c.sizeid
GO
CREATE VIEW v_product AS
SELECT p.id, p.erp_product_id, c.styleid, c.s_name, c.colorid, c.c_name, c.sizeid, c.size_name,
	c.J_price, c.x_price, p.wing_product_sku_id
FROM t_product p
	LEFT JOIN v_f22_clothing c ON c.clothingid = p.erp_product_id
GO
CREATE VIEW v_style AS
SELECT t.id, t.erp_style_id, s.s_name, s.drname AS drName, t.wing_product_id
FROM t_style t
	LEFT JOIN v_f22_style s ON s.styleid = t.erp_style_id
GO
CREATE VIEW v_order_for_sync AS
SELECT o.id AS dis_order_id, o.wing_order_id, o.wing_order_date, o.e_business_order_id, o.order_date,
	o.order_type, o.status, o.shop, o.sum, o.ship_sum, o.received_sum, o.collection_sum, o.seller_memo,
	o.buyer_memo, o.e_business_member_nickname, o.payment_method, o.consignee, o.consignee_mobile,
	o.consignee_phone, o.consignee_province, o.consignee_city, o.consignee_district,
	o.consignee_address, o.consignee_zip, o.remark, o.shipper_id, o.shipper_name, o.send_time,
	o.e_platform, o.dis_create_date, o.latest_sync_date, o.retry, s.e_business_name,
	s.warehouse_id, s.id AS shop_id, s.merchant_id
FROM t_order o
	LEFT JOIN t_e_business_shop s ON s.name = o.shop
WHERE o.status = 'W'
GO
CREATE VIEW v_order_item_for_sync AS
SELECT i.id AS dis_order_item_id, i.wing_order_id, i.e_business_order_id, i.wing_sku_id, i.sale_price,
	i.price, i.quantity, i.status, i.sum, i.is_gift, p.erp_product_id, c.styleid, c.s_name,
	c.colorid, c.c_name, c.sizeid, c.size_name
FROM t_order_item i
	LEFT JOIN t_product p ON p.wing_product_sku_id = i.wing_sku_id
	LEFT JOIN v_f22_clothing c ON c.clothingid = p.erp_product_id
GO

-- 系统管理员：账号 admin，密码 admin（MD5）
INSERT INTO t_user (account, name, password) VALUES ('admin', N'系统管理员', '21232f297a57a5a743894a0e4a801fc3')
GO
