package huawei.ilearning.apps.cases.entity;

import java.io.Serializable;

/**
 * One attached file of a case, plus the fields used to request its preview.
 */
public class CaseFile implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 文件id
	 */
	public int officeId;
	/**
	 * 文件名称
	 */
	public String officeName;
	/**
	 * 文件的下载路径
	 */
	public String officeUrl;
	/**
	 * 文件类型
	 */
	public int officeType;

	// =========== NTKO右侧表格目录  即扫描描述======================
	/**
	 * OCX见案例详情生成目录
	 * <p>
	 * 传输的字段
	 * <p>
	 * 1.Cookies:安全证书Cookies登录参数JSON串，SSO单点登陆使用
	 * <p>
	 * 2.imei:用户Imei信息，用于设备绑定
	 * <p>
	 * 3.docId:文件名称
	 * <p>
	 * 4.docVersion:文件版本
	 * 
	 * <p>
	 * 服务器端返回信息
	 * <p>
	 * 预览URL，可直接访问
	 */
	public String docId;
	// 文档版本
	public String docVersion;
	// 预览URL，可直接访问
	public String previewUrl;
	// =========== NTKO右侧表格目录  即扫描描述======================

	public CaseFile() {

	}

	/**
	 * Sets only the office fields; docId, docVersion and previewUrl stay null until they are set
	 * separately.
	 */
	public CaseFile(int officeId, String officeName, String officeUrl,
			int officeType) {
		super();
		this.officeId = officeId;
		this.officeName = officeName;
		this.officeUrl = officeUrl;
		this.officeType = officeType;
	}

}
