/*
 * Turns server JSON into flat lists of category nodes. Each node carries an id, a name, its
 * parent's id in rootId, a level string, a type and a language flag, so a caller can rebuild the
 * tree by matching each child's rootId to a parent's id. wrapFirstContent and wrapSecondContent
 * each copy one array. parseClassify first adds four synthetic top-level nodes from addDomanial,
 * then runs parseDomanial over three named arrays, once per language. The synthetic parents use
 * the negative ids PRODUCT_AREA and PROFESSIONAL_AREA, and product and job nodes point at them.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import android.util.Log;

import com.huawei.it.ilearning.sales.util.LanguageInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classify implements Serializable {
	private static final long serialVersionUID = -6292784767173323513L;
	private long id;
	private String name = "";
	private boolean leaf = false;// false 非叶子节点--有子节点 true 叶子节点--无子节点
	private long rootId;
	private String level = "";// "1"--一级类型 主要是领域 "2"--二级类型
								// 主要包括岗位角色 和产品技术
	private int sctype;
	private int language;// 0:英文 1:中文
	private String type = "";// 1:岗位角色 2:产品技术 3:知识地图

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Stays false for every node built here except knowledge-map top nodes that have no children,
	 * which parseDomanial sets to true.
	 */
	public boolean isleaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRootId() {
		return rootId;
	}

	public void setRootId(long rootId) {
		this.rootId = rootId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getSctype() {
		return sctype;
	}

	public void setSctype(int sctype) {
		this.sctype = sctype;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	/**
	 * Returns only the name, so string conversion of a node gives its label and nothing that
	 * identifies it.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * 解析服务端一级分类接口数据
	 * 
	 * @param arr
	 * @return
	 */
	public static ArrayList<Classify> wrapFirstContent(JSONArray arr) {
		ArrayList<Classify> childList = new ArrayList<Classify>();

		// A null array gives an empty list, never null.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// optLong and optString return 0 and "" for missing keys, so an element without
				// lableId becomes a node with id 0.
				JSONObject obj = arr.optJSONObject(i);
				long id = obj.optLong("lableId");
				String name = obj.optString("name");
				long fid = obj.optLong("fatherId");

				Classify c = new Classify();
				c.setId(id);
				c.setName(name);
				// fatherId is stored in rootId, and level stays "" because this method sets no
				// level.
				c.setRootId(fid);

				childList.add(c);
			}
		}
		return childList;
	}

	/**
	 * 解析服务端二级分类接口数据
	 * 
	 * @param arr
	 * @return
	 */
	public static ArrayList<Classify> wrapSecondContent(JSONArray arr) {
		ArrayList<Classify> childList = new ArrayList<Classify>();

		for (int i = 0; i < arr.length(); i++) {
			Classify c = new Classify();
			JSONObject obj = arr.optJSONObject(i);

			long fid = obj.optLong("fatherId");

			// Level is set to "2" for every element, while leaf and language keep their defaults
			// of false and 0.
			c.setLevel("2");
			c.setId(obj.optLong("lableId"));
			c.setName(obj.optString("name"));
			c.setRootId(fid);
			Log.d("classify", "fid: " + fid);

			childList.add(c);
		}
		return childList;
	}

	/**
	 * These are the ids of the synthetic top-level nodes built by addDomanial; parseDomanial
	 * points product (type "2") and job (type "1") nodes at them through rootId.
	 */
	public final static long PRODUCT_AREA = -10;
	public final static String LEVEL_ONE = "1";
	public final static String LEVEL_SECOND = "2";

	public final static long PROFESSIONAL_AREA = -11;
	public final static long ALL = -12;

	/**
	 * 知识地图分类接口数据解析重载方法
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<Classify> parseClassify(JSONObject json) {
		// Returns null rather than an empty list for a null object; otherwise the result always
		// starts with the four synthetic nodes.
		if (json == null)
			return null;

		ArrayList<Classify> lstClassify = new ArrayList<Classify>();

		// 根据语言版本增加产品领域与专业领域及其子列表
		ArrayList<Classify> lstChildClassify = null;
		lstClassify.addAll(addDomanial());

		// Each array is parsed twice: language 1 reads cname and language 0 reads ename, so every
		// server entry appears once per language. The order is knowledge map ("3"), then product
		// ("2"), then job ("1"), with Chinese before English each time, and a missing key gives
		// null, which the checks skip.
		lstChildClassify = parseDomanial(json.optJSONArray("allGenreallyList"),
				"3", 1);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		lstChildClassify = parseDomanial(json.optJSONArray("allGenreallyList"),
				"3", 0);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		lstChildClassify = parseDomanial(json.optJSONArray("allProductList"),
				"2", 1);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		lstChildClassify = parseDomanial(json.optJSONArray("allProductList"),
				"2", 0);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		lstChildClassify = parseDomanial(json.optJSONArray("allJobList"), "1",
				1);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		lstChildClassify = parseDomanial(json.optJSONArray("allJobList"), "1",
				0);
		if (lstChildClassify != null) {
			lstClassify.addAll(lstChildClassify);
		}

		return lstClassify;
	}

	/**
	 * Builds four level-one, non-leaf roots with rootId 0 and sctype 7: the product area and the
	 * professional area, each in language 0 and then language 1, named from index 0 and 1 of the
	 * LanguageInfo arrays. The two nodes of a pair share an id, so only language tells them apart.
	 */
	private static ArrayList<Classify> addDomanial() {

		ArrayList<Classify> lstClassify = new ArrayList<Classify>();

		Classify bu = new Classify();
		bu.setId(PRODUCT_AREA);
		bu.setName(LanguageInfo.l_production_area[0]);
		bu.setRootId(0);
		bu.setLeaf(false);
		bu.setLevel(LEVEL_ONE);
		bu.setSctype(7);
		bu.setLanguage(0);
		lstClassify.add(bu);

		bu = new Classify();
		bu.setId(PRODUCT_AREA);
		bu.setName(LanguageInfo.l_production_area[1]);
		bu.setRootId(0);
		bu.setLeaf(false);
		bu.setLevel(LEVEL_ONE);
		bu.setSctype(7);
		bu.setLanguage(1);
		lstClassify.add(bu);

		bu = new Classify();
		bu.setId(PROFESSIONAL_AREA);
		bu.setName(LanguageInfo.l_domain[0]);
		bu.setRootId(0);
		bu.setLeaf(false);
		bu.setLevel(LEVEL_ONE);
		bu.setSctype(7);
		bu.setLanguage(0);
		lstClassify.add(bu);

		bu = new Classify();
		bu.setId(PROFESSIONAL_AREA);
		bu.setName(LanguageInfo.l_domain[1]);
		bu.setRootId(0);
		bu.setLeaf(false);
		bu.setLevel(LEVEL_ONE);
		bu.setSctype(7);
		bu.setLanguage(1);
		lstClassify.add(bu);
		return lstClassify;
	}

	private static ArrayList<Classify> parseDomanial(JSONArray arrJSON,
			String type, int language) {
		if (arrJSON == null)
			return null;

		// Language 1 reads the cname field; any other value reads ename.
		String NAME = language == 1 ? "cname" : "ename";

		ArrayList<Classify> lstClassify = new ArrayList<Classify>();

		for (int i = 0; i < arrJSON.length(); i++) {
			Classify classify = new Classify();

			JSONObject obj = arrJSON.optJSONObject(i);
			// Kept in a local because the knowledge-map branch below also uses it as the rootId of
			// this entry's children.
			Long lableid = obj.optLong("lableId");
			classify.setId(lableid);
			classify.setSctype(obj.optInt("sctype"));
			classify.setName(obj.optString(NAME));
			classify.setType(type);
			classify.setLanguage(language);

			// The type string also picks the branch: "2" (equal to LEVEL_SECOND) makes a product
			// node under PRODUCT_AREA, and "1" (LEVEL_ONE) a job node under PROFESSIONAL_AREA. Any
			// other value, here "3", becomes a level-one knowledge-map node.
			if (Classify.LEVEL_SECOND.equals(type)) {
				// 产品技术 的末级分类
				classify.setRootId(PRODUCT_AREA);
				classify.setLevel(LEVEL_SECOND);
				lstClassify.add(classify);
			} else if (Classify.LEVEL_ONE.equals(type)) {
				// 岗位角色 的末级分类
				classify.setRootId(PROFESSIONAL_AREA);
				classify.setLevel(LEVEL_SECOND);
				lstClassify.add(classify);
			} else {
				// 知识地图 有下级分类的生成次级分类
				classify.setLevel("1");
				classify.setRootId(0);

				JSONArray arr = obj.optJSONArray("childrenList");
				// 一级父Classify的leaf标识，用来区分是否有下级标签
				if (arr != null && arr.length() > 0) {
					classify.setLeaf(false);
				} else {
					classify.setLeaf(true);
				}
				lstClassify.add(classify);

				// Children are added right after their parent, at level "2", with rootId set to
				// the parent's lableId. Their own childrenList is not read, so this branch yields
				// at most two levels. For example, parent 42 with two children gives [parent,
				// child(rootId 42), child(rootId 42)].
				if (arr != null) {
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jobj = arr.optJSONObject(j);
						Classify childcf = new Classify();
						childcf.setId(jobj.optLong("lableId"));
						childcf.setSctype(jobj.optInt("sctype"));
						childcf.setName(jobj.optString(NAME));
						childcf.setLevel("2");
						childcf.setType(type);
						childcf.setLanguage(language);
						childcf.setRootId(lableid);

						lstClassify.add(childcf);
					}

				}
			}
		}
		return lstClassify;
	}
}
