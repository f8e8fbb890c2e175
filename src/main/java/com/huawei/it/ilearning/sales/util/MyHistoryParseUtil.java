/*
 * Parses history JSON into HistoryRetVo. pxList is an array of group names, and each name is also
 * a top-level key holding that group's entry array. parseMyHistory keeps the groups as parallel
 * names and items lists. parseHistory flattens them into one list in which each group's TYPE_DATE
 * header comes before its TYPE_ITEM rows.
 */
package com.huawei.it.ilearning.sales.util;

import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryItemVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryParseUtil {

    public static HistoryRetVo parseMyHistory(String json) throws Exception {
        Log.d("history", "return JSON=" + json);
        JSONObject obj = new JSONObject(json);
        HistoryRetVo retVo = new HistoryRetVo();
     
        // getString and getInt throw when a key is missing, and the exception propagates to the
        // caller.
        retVo.setFlag(obj.getString("flag"));
        retVo.setFlagMsg(obj.getString("flagMsg"));
        retVo.setTotalCount(obj.getInt("totalCount"));
        retVo.setToday(obj.getString("today"));
        retVo.setYesterday(obj.getString("yesterday"));
        List<String> names = new ArrayList<String>();
        List<List<HistoryItemVo>> items = new ArrayList<List<HistoryItemVo>>();
        
        // A missing pxList throws. A JSON null or the text "null" leaves the lists empty.
        if(obj.getString("pxList")==null||"null".equals(obj.getString("pxList"))){
        }else{
        	JSONArray nameJA = obj.getJSONArray("pxList");
            if (nameJA != null) {
                JSONArray ja;
                for (int i = 0; i < nameJA.length(); i++) {
                    String name = nameJA.get(i).toString();
                    List<HistoryItemVo> itemVos = new ArrayList<HistoryItemVo>();
                    // Entries come from the key equal to the group name. For example, pxList ["a"]
                    // reads obj["a"].
                    ja = obj.getJSONArray(name);
                    JSONObject o;
                    for (int j = 0; j < ja.length(); j++) {
                        o = ja.getJSONObject(j);
                        HistoryItemVo itemVo = new HistoryItemVo();
                        // A missing field stops filling at that field, but the partly filled item
                        // is still added.
                        try{
							itemVo.setCOURSEID(o.getString("COURSEID"));
							itemVo.setCOURSETIME(o.getString("COURSETIME"));
							itemVo.setFILESIZE(o.getString("FILESIZE"));
							itemVo.setFILESIZE1(o.getString("FILESIZE1"));
							itemVo.setPXDATE(o.getString("PXDATE"));
							itemVo.setRN(o.getString("RN"));
							itemVo.setSWIMAGEID(o.getString("SWIMAGEID"));
							itemVo.setTITLE(o.getString("TITLE"));
							itemVo.setVISTDATE(o.getString("VISTDATE"));
							itemVo.setVISTTIME(o.getString("VISTTIME"));
							itemVo.setYESTERDAY(o.getString("YESTERDAY"));
                        }catch(Exception e) {
                        	e.printStackTrace();
                        }
                        itemVos.add(itemVo);
                    }
                    items.add(itemVos);
                    // names and items stay index-aligned, one name per inner list.
                    names.add(nameJA.get(i).toString());
                }
            }
        }
        
        retVo.setNames(names);
        retVo.setItems(items);
        return retVo;
    }
    
    
    public static HistoryRetVo parseHistory(String json) throws Exception {
        Log.d("history", "return JSON=" + json);
        JSONObject obj = new JSONObject(json);
        HistoryRetVo retVo = new HistoryRetVo();
        retVo.setFlag(obj.getString("flag"));
        retVo.setFlagMsg(obj.getString("flagMsg"));
        retVo.setTotalCount(obj.getInt("totalCount"));
        // optInt yields 0 when totalPage is absent.
        retVo.setTotalPage(obj.optInt("totalPage"));
        retVo.setToday(obj.getString("today"));
        retVo.setYesterday(obj.getString("yesterday"));
        List<HistoryItemVo> itemVos = new ArrayList<HistoryItemVo>();  
        
        if(obj.getString("pxList")==null||"null".equals(obj.getString("pxList"))){
        }else{
        	JSONArray nameJA = obj.getJSONArray("pxList");
            if (nameJA != null) {
                JSONArray ja;
                for (int i = 0; i < nameJA.length(); i++) {
                    String name = nameJA.get(i).toString();
                    // A header row carries only the group name as its date string.
                    HistoryItemVo it=new HistoryItemVo();
                    it.setType(HistoryItemVo.TYPE_DATE);
                    it.setDateString(name);
                    itemVos.add(it);
                    ja = obj.getJSONArray(name);
                    JSONObject o;
                    for (int j = 0; j < ja.length(); j++) {
                        o = ja.getJSONObject(j);
                        HistoryItemVo itemVo = new HistoryItemVo();
                        itemVo.setType(HistoryItemVo.TYPE_ITEM);
                        try{
                        	itemVo.setDateString(name);
							itemVo.setCOURSEID(o.optString("COURSEID"));
							itemVo.setCOURSETYPE(o.optString("COURSETYPE"));
							itemVo.setCOURSETIME(o.optString("COURSETIME"));
							itemVo.setFILESIZE(o.optString("FILESIZE"));
							itemVo.setFILESIZE1(o.optString("FILESIZE1"));
							itemVo.setPXDATE(o.optString("PXDATE"));
							itemVo.setRN(o.optString("RN"));
							itemVo.setSWIMAGEID(o.optString("SWIMAGEID"));
							itemVo.setTITLE(o.optString("TITLE"));
							itemVo.setVISTDATE(o.optString("VISTDATE"));
							itemVo.setVISTTIME(o.optString("VISTTIME"));
							itemVo.setYESTERDAY(o.optString("YESTERDAY"));
							itemVo.setMTYPE(o.optString("MTYPE"));
							// FINISHSTATE defaults to 1. The other optInt fields default to 0 and
							// the optString fields default to "".
							itemVo.setFinishState(o.optInt("FINISHSTATE",1));
							itemVo.setPURVIEW(o.optInt("PURVIEW"));
							itemVo.setIl_author(o.optString("IL_AUTHOR"));
                        }catch(Exception e) {
                        	e.printStackTrace();
                        }
                        itemVos.add(itemVo);
                    }
                }
            }
            // Called only when pxList is present; otherwise setItemVos is not called.
            retVo.setItemVos(itemVos);
        }
     
        return retVo;
    }

}
