/*
 * Static helpers read named fields from any object by reflection and turn them into a string, a
 * query fragment, RequestParams entries or JSON properties. There are also small checks and date
 * and number formatters. Each reflection helper looks up a field in the object's own class and
 * then in its direct superclass only. When lookup or access fails, it prints or logs the error and
 * moves on instead of throwing. The date helpers parse through one shared "yyyy-MM-dd" format.
 * main builds a Trainer query and prints what diyParams returns for three of its fields.
 */
package com.company.seektrain.utils;

import android.util.Log;

import com.company.seektrain.bean.Trainer;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanUtils {
    /**
     * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus 1 (SUNDAY is 1 and SATURDAY is
     * 7).
     */
    private final static String[] weekOfDays = {"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * This is the input pattern for both getWeekOfDate and formatDate, and the default output
     * pattern of formatDate.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Returns the field's toString(). It returns null when the value is null, when no field of
     * that name is declared on the class or its direct superclass, or when access fails.
     */
    public static String gainByParams(Object object,String field){
        String fieldValue=null;
        
        Class class1 = object.getClass();
        
        try {
            Field field2 = class1.getDeclaredField(field);
            // setAccessible lets private fields be read.
            field2.setAccessible(true);
            if(field2.get(object)!=null){
                fieldValue = field2.get(object).toString();
            }
        } catch (NoSuchFieldException e) {
            // Only one level up is searched, so a field declared two classes above is not found.
            Class zClass = class1.getSuperclass();
            try {
                Field field2 = zClass.getDeclaredField(field);
                field2.setAccessible(true);
                if(field2.get(object)!=null){
                    fieldValue = field2.get(object).toString();
                }
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
        return fieldValue;
    }
    
    /**
     * With a non-empty connectorSign each field adds "&name<sign>value", leading "&" included, a
     * null value as "". For example, "=" gives "&longs=121.502492&lats=31.178613". Without a
     * connectorSign only values are concatenated and nulls are skipped.
     */
    public static String diyParams(Object object,String[] fields,String connectorSign){
        StringBuffer stringBuffer = new StringBuffer();;
        Class class1 = object.getClass();
        
        // Fields are handled in array order, so the output follows that order. A field that can't
        // be found adds nothing, and the loop goes on.
        for(int i=0;i<fields.length;i++){
            String currentField = fields[i];
            try {
                Field field2 = class1.getDeclaredField(currentField);
                field2.setAccessible(true);
                
                if(!StringUtils.isEmpty(connectorSign)){
                    stringBuffer.append("&").append(field2.getName()).append(connectorSign).append(field2.get(object) == null ? "" : field2.get(object).toString());
                }else{
                    if (field2.get(object) != null) {
                        stringBuffer.append(field2.get(object).toString());
                    }
                }
                
            } catch (NoSuchFieldException e) {
                // This is the same handling as above, but on the direct superclass, for fields the
                // class inherits.
                Class zClass = class1.getSuperclass();
                try {
                    Field field2 = zClass.getDeclaredField(currentField);
                    field2.setAccessible(true);
                    if(!StringUtils.isEmpty(connectorSign)){
                        stringBuffer.append("&").append(field2.getName()).append(connectorSign).append(field2.get(object) == null ? "" : field2.get(object).toString());
                    }else{
                        if (field2.get(object) != null) {
                            stringBuffer.append(field2.get(object).toString());
                        }
                    }
                    
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            
            
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * Adds one RequestParams entry per field, named after the field and holding its toString(). A
     * null value becomes "".
     */
    public static void diyRequestParams(RequestParams params,Object object ,String[] fields){
        Class class1 = object.getClass();
        
        for(int i=0;i<fields.length;i++){
            String currentField = fields[i];
            try {
                Field field2 = class1.getDeclaredField(currentField);
                field2.setAccessible(true);
                if(field2.get(object)!=null){
                    params.put(field2.getName(), field2.get(object).toString());    
                }else{
                    params.put(field2.getName(), "");
                }
                
            } catch (NoSuchFieldException e) {
                Class zClass = class1.getSuperclass();
                try {
                    Field field2 = zClass.getDeclaredField(currentField);
                    field2.setAccessible(true);
                    if(field2.get(object)!=null){
                        params.put(field2.getName(), field2.get(object).toString());    
                    }else{
                        params.put(field2.getName(), "");
                    }
                    
                } catch (NoSuchFieldException e1) {
                    // The log is tagged with the object's class name and uses the message of the
                    // first lookup's exception, not e1.
                    Log.e(class1.getName(), e.getMessage());
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            
            
        }
    }
    
    /**
     * Fills the JSONObject the same way as diyRequestParams. Every value is stored as a string, so
     * a number field becomes a JSON string. A null value becomes "".
     */
    public static void diyJsonObj(JSONObject json,Object object ,String[] fields){
        Class class1 = object.getClass();
        
        for(int i=0;i<fields.length;i++){
            String currentField = fields[i];
            try {
                Field field2 = class1.getDeclaredField(currentField);
                field2.setAccessible(true);
                try {
                    if(field2.get(object)!=null){
                        json.put(field2.getName(), field2.get(object).toString());  
                    }else{
                        json.put(field2.getName(), "");  
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                Class zClass = class1.getSuperclass();
                try {
                    Field field2 = zClass.getDeclaredField(currentField);
                    field2.setAccessible(true);
                    try {
                        if(field2.get(object)!=null){
                            json.put(field2.getName(), field2.get(object).toString());  
                        }else{
                            json.put(field2.getName(), "");  
                           
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    
                } catch (NoSuchFieldException e1) {
                    Log.e(class1.getName(), e.getMessage());
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            
            
        }
    }
    
    /**
     * Counts null, "" and the literal text "null" as empty. Whitespace or "{}" does not count as
     * empty.
     */
    public static boolean isEmptyJson(String json){
     if(json==null || "".equals(json) || json.equals("null")){
        return true;   
     }
    return false;
    }
    
    public static boolean isEmptyList(List list){
     // A null list and a list of size 0 are both empty.
     if(list==null || list.size()==0){
        return true;   
     }
    return false;
    }
    
    public static boolean isMobile(String str) {   
        Pattern p = null;  
        Matcher m = null;  
        boolean b = false;   
        // The input must be exactly 11 characters: "1", then one character from the class, then
        // nine digits. For example, "13812345678" matches and "12812345678" does not.
        p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); 
        m = p.matcher(str);  
        b = m.matches();   
        return b;  
    } 
    
    /**
     * For example, a Sunday gives DAY_OF_WEEK 1, then index 0, "周日"; a Saturday gives 7, then
     * index 6, "周六". If parsing fails, w stays 0 and "周日" is returned.
     */
    public static String getWeekOfDate(String dataStr){
     int w = 0;
     try {
        Date date = dateFormat.parse(dataStr);
        Calendar calendar = Calendar.getInstance();
        if(date != null){
            calendar.setTime(date);
        }
      w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
      if (w < 0){
        w = 0;
      }
    } catch (ParseException e) {
        e.printStackTrace();
    }
        return weekOfDays[w];
    }
    
    /**
     * The input is parsed as yyyy-MM-dd and printed again in the given pattern, for example
     * "MM/dd" for month/day. An empty format keeps yyyy-MM-dd. A parse failure returns "".
     */
    public static String formatDate(String dataStr ,String format){
        String data = "";
        try {
            Date date = dateFormat.parse(dataStr);
            if(StringUtils.isEmpty(format)){
                data = dateFormat.format(date);
            }else{
                SimpleDateFormat dateFormat1 = new SimpleDateFormat(format);
                data = dateFormat1.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return data;
        
    }
    /**
     * There are always exactly two decimals: 3.5 gives "3.50" and 2 gives "2.00". Extra digits are
     * rounded with DecimalFormat's default half-even mode.
     */
    public static String decimalFormat(double value){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(value);//format 返回的是字符串
    }
    
    public static void main(String[] args) {
        String categoryId="";
        String skillId="";
        String sortId="1";
        String cityId="";
        String areaId="";
        String longs="121.502492";
        String lats="31.178613";
        String keywords="";
        int pageNo=1; 
        
        Trainer queryPo = new Trainer();
        queryPo.setCategoryId(categoryId);
        queryPo.setSkillId(skillId);
        queryPo.setSortId(sortId);
        queryPo.setCityId(cityId);
        queryPo.setAreaId(areaId);
        queryPo.setLongs(longs);
        queryPo.setLats(lats);
        queryPo.setPageNo(pageNo);
        queryPo.setKeywords(keywords);
        
        String[] fields=new String[]{
                "longs",
                "lats",
                "keywords"};
        // With a null connectorSign, values are joined with no separator. Assuming the setters
        // fill the fields of those names, this prints "121.50249231.178613"; the "" keywords adds
        // nothing.
        String summaryKey = diyParams(queryPo, fields, null);
        System.out.println(summaryKey);
    }
    
    /**
     * Turns a price in whole units into hundredths as an integer string: "12.5" gives "1250". The
     * int cast drops any fraction of a hundredth, so "1.999" gives 199.9…, which becomes "199".
     * Text that is not a number throws NumberFormatException.
     */
    public static String convertWxPayPrice(String  price){
        
        Double formatPrice = Double.parseDouble(price);
        
       return String.valueOf((int)(formatPrice*100)); 
        
    }
    
}
