/*
 * Moves values between Java beans and text by reflection, matching a field by its lowercase name
 * with any leading "ir_" removed. The instance setObjectValue finds the field in the bean's class
 * or its direct superclass, converts the value to the field's type and calls the public setter
 * through setValue. getValue reads a property through its get or is accessor as text, getObject
 * parses such text back, and the class-based setObjectValue chains them to copy a source bean into
 * a new instance. Most conversion and reflection failures are logged rather than thrown.
 */
package com.calbedor.cis4.util;

import com.calbedor.cis4.bean.DocFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import org.apache.log4j.Logger;

public class ClassValueUtil {

  private static Logger log = Logger.getLogger(ClassValueUtil.class);


  /**
   * Only fields declared on the bean's class and its direct superclass are searched, so a field on
   * a deeper ancestor is never set. A name matching no field leaves the bean unchanged and logs
   * nothing. docFormats is used only when the matched field is a DocFormat.
   */
  public static void setObjectValue(Object beanObject, String field,
      Object beanValue, DocFormat[] docFormats) {
    Field[] fields = new Field[0];
    Field[] thisFields = beanObject.getClass()
        .getDeclaredFields();
    Field[] superFields = beanObject.getClass()
        .getSuperclass().getDeclaredFields();
    // Own fields come first, so when a class and its superclass both have a matching name, the
    // subclass's field decides the type and setter.
    fields = new Field[thisFields.length + superFields.length];
    System.arraycopy(thisFields, 0, fields, 0, thisFields.length);
    System.arraycopy(superFields, 0, fields, thisFields.length,
        superFields.length);

    // field names match case-insensitively, ignoring an "ir_" prefix
    for (int i = 0; i < fields.length; i++) {
      String fieldName = fields[i].getName();
      String fdName = fieldName.toLowerCase();
      if (fdName.indexOf("ir_") == 0)
        fdName = fdName.substring(3);
      String fsName = field.toLowerCase();
      if (fsName.indexOf("ir_") == 0)
        fsName = fsName.substring(3);
      if (fsName.equals(fdName)) {
        Class clsType = null;
        Object value = null;
        try {
          String fieldType = fields[i].getType()
              .getName();
          // Wrapper types are matched by substring on the full name, e.g. "java.lang.Integer".
          // Primitive branches turn null or "" into "0", while wrapper branches leave value null,
          // so "" sets an int field to 0 but passes null to an Integer setter.
          if (fieldType.equals("int")) {
            clsType = Integer.TYPE;
            if (beanValue == null || beanValue.equals(""))
              beanValue = "0";
            // Appending "" turns any value into text first. Text that does not parse throws
            // NumberFormatException, which the catch below logs, and the setter is then not
            // called.
            value = new Integer(beanValue + "");
          }
          else if (fieldType.indexOf("Integer") >= 0) {
            clsType = Integer.class;
            if (beanValue != null && beanValue.equals("") == false)
              value = new Integer(beanValue + "");
          }
          else if (fieldType.equals("long")) {
            clsType = Long.TYPE;
            if (beanValue == null || beanValue.equals(""))
              beanValue = "0";
            value = new Long(beanValue + "");
          }
          else if (fieldType.indexOf("Long") >= 0) {
            clsType = Long.class;
            if (beanValue != null && beanValue.equals("") == false)
              value = new Long(beanValue + "");
          }
          else if (fieldType.equals("double")) {
            clsType = Double.TYPE;
            if (beanValue == null || beanValue.equals(""))
              beanValue = "0";
            value = new Double(beanValue + "");
          }
          else if (fieldType.indexOf("Double") >= 0) {
            clsType = Double.class;
            if (beanValue != null && beanValue.equals("") == false)
              value = new Double(beanValue + "");
          }
          else if (fieldType.equals("boolean")) {
            clsType = Boolean.TYPE;
            if (beanValue == null || beanValue.equals(""))
              beanValue = "0";
            // Only "1" or Boolean.TRUE (as XmlReader hands it) is true; "true", "0" or anything
            // else gives false.
            if ((beanValue + "").equals("1") || Boolean.TRUE.equals(beanValue))
              value = new Boolean(true);
            else
              value = new Boolean(false);
          }
          else if (fieldType.indexOf("Boolean") >= 0) {
            clsType = Boolean.class;
            if (beanValue != null && beanValue.equals("") == false) {
              if ((beanValue + "").equals("1") || Boolean.TRUE.equals(beanValue))
                value = new Boolean(true);
              else
                value = new Boolean(false);
            }
          }
          else if (fieldType.indexOf("DocFormat") >= 0) {
            // An empty value falls back to "text/html". With an empty urlname only getDocFormat's
            // mime passes can match, and a null or empty docFormats yields a new blank DocFormat.
            clsType = DocFormat.class;
            if (beanValue == null || beanValue.equals(""))
              beanValue = "text/html";
            if (beanValue instanceof DocFormat)
              value = beanValue;
            else
              value = getDocFormat((String) beanValue, "", docFormats);
          }
          else if (fieldType.indexOf("Date") >= 0) {
            clsType = Date.class;
            if (beanValue != null && beanValue.equals(""))
              beanValue = null;
            if (beanValue instanceof String) {
              // Text without a space is taken as date-only and gets midnight appended, and dots
              // become dashes, so "Y.M.D" is parsed as "Y-M-D 00:00:00".
              String middleValue = (String) beanValue;
              int haveHour = middleValue.trim().indexOf(" ");
              if (haveHour == -1)
                middleValue = middleValue.trim() + " 00:00:00";
              middleValue = StringUtil.replaceString(middleValue,
                  ".", "-");
              beanValue = DateTimeUtil.getDateFromYMDHMS(middleValue);
            }
            // Anything still not a Date, including a failed parse, reaches the setter as null.
            if (beanValue instanceof Date == false)
              beanValue = null;
            value = beanValue;
          }
          else if (fieldType.indexOf("String") >= 0) {
            clsType = String.class;
            if (beanValue == null)
              beanValue = "";
            if (beanValue instanceof Date) {
              String temp = DateTimeUtil
                  .getYMDHMSFromDate((Date) beanValue);
              beanValue = temp;
            }
            value = (String) beanValue;
          }
          else {
            log.error("未知的字段类型！" + fieldType + " " + field
                + " " + beanValue);
            // The value is passed unchanged, so the setter is found only if its parameter is
            // exactly the loaded type.
            clsType = Class.forName(fieldType);
            value = beanValue;
          }
          // The setter name comes from the declared field name, not from the caller's name, so a
          // field "ir_title" is set through "setIr_title" even when field is "title".
          String methodName = "set"
              + fieldName.substring(0, 1).toUpperCase()
              + fieldName.substring(1);
          ClassValueUtil.setValue(beanObject, methodName, clsType,
              value);
        }
        catch (Exception e) {
          log.error("setObjectValue " + e + " " + field + " "
              + fieldName);
        }
        break;
      }
    }
  }


  /**
   * Returns the simple type name of the field matching variableName, with the same name rules and
   * field search as setObjectValue. Returns null when either argument is null or no field matches,
   * and "String" for a type that no branch recognises.
   */
  public static String getVariableDatatype(Class beanClass,
      String variableName) {
    String variableDatatype = null;
    if (beanClass == null || variableName == null)
      return variableDatatype;

    Field[] classFields = new Field[0];
    Field[] thisFields = beanClass.getDeclaredFields();
    Field[] superFields = beanClass.getSuperclass()
        .getDeclaredFields();
    classFields = new Field[thisFields.length + superFields.length];
    System
        .arraycopy(thisFields, 0, classFields, 0, thisFields.length);
    System.arraycopy(superFields, 0, classFields,
        thisFields.length, superFields.length);

    for (int j = 0; j < classFields.length; j++) {
      String classValue = classFields[j].getName();
      classValue = classValue.toLowerCase();
      if (classValue.indexOf("ir_") == 0)
        classValue = classValue.substring(3);

      String variableValue = variableName.toLowerCase();
      if (variableValue.indexOf("ir_") == 0)
        variableValue = variableValue.substring(3);

      if (variableValue.equals(classValue)) {
        String fieldType = classFields[j].getType()
            .getName();
        if (fieldType.equals("int")) {
          variableDatatype = "int";
        }
        else if (fieldType.indexOf("Integer") >= 0) {
          variableDatatype = "Integer";
        }
        else if (fieldType.equals("long")) {
          variableDatatype = "long";
        }
        else if (fieldType.indexOf("Long") >= 0) {
          variableDatatype = "Long";
        }
        else if (fieldType.equals("double")) {
          variableDatatype = "double";
        }
        else if (fieldType.indexOf("Double") >= 0) {
          variableDatatype = "Double";
        }
        else if (fieldType.equals("boolean")) {
          variableDatatype = "boolean";
        }
        else if (fieldType.indexOf("Boolean") >= 0) {
          variableDatatype = "Boolean";
        }
        else if (fieldType.indexOf("DocFormat") >= 0) {
          variableDatatype = "DocFormat";
        }
        else if (fieldType.indexOf("Date") >= 0) {
          variableDatatype = "Date";
        }
        else if (fieldType.indexOf("String") >= 0) {
          variableDatatype = "String";
        }
        else {
          log.error("未知的字段类型！" + fieldType + " "
              + variableName + " " + classFields[j].getName()
              + " " + beanClass.getName());
          variableDatatype = "String";
        }
        break;
      }
    }

    return variableDatatype;
  }


  /**
   * Builds a new objectClass instance, which needs a public no-arg constructor. Every value goes
   * through getValue, then getObject, then setObjectValue; a DocFormat is handed on as the source's
   * own object. fieldClass only chooses whose fields
   * are iterated: the target's when null, otherwise the source's. Returns null if anything throws
   * outside the per-field handling.
   */
  public static Object setObjectValue(Class objectClass,
      Object sourceObject, Class fieldClass) {
    try {
      Object classInstance = objectClass.newInstance();

      Field[] fields = null;
      if (fieldClass == null) {
        // Superclass fields of objectClass are not iterated here, though the per-field call below
        // can still set one when the source names it.
        fields = objectClass.getDeclaredFields();
      }
      else {
        fields = sourceObject.getClass().getDeclaredFields();
      }
      for (int j = 0; j < fields.length; j++) {
        String columnName = fields[j].getName();
        // When the source has no get or is accessor for the name, getValue returns null and
        // getObject supplies a primitive default. For example, an int field with no source getter
        // is set to 0.
        String beanValue = ClassValueUtil.getValue(columnName,
            sourceObject);
        String fieldType = fields[j].getType().getName();
        Object value = ClassValueUtil.getObject(beanValue,
            fieldType);
        // a format has no text form to look up again, so the source's own object is copied
        if (fieldType.indexOf("DocFormat") >= 0 && beanValue != null)
          value = sourceObject.getClass().getMethod("get" + Character.toUpperCase(columnName.charAt(0))
              + columnName.substring(1), new Class[0]).invoke(sourceObject, new Object[0]);
        // No format list is passed, so a DocFormat field whose source value was null gets a new
        // blank DocFormat through the "text/html" fallback.
        ClassValueUtil.setObjectValue(classInstance, columnName,
            value, null);
      }
      log.info("setObjectValue success!" + objectClass.getName()
          + " " + sourceObject.getClass().getName());
      return classInstance;
    }
    catch (Exception e) {
      log.error("setObjectValue error!" + objectClass.getName() + " "
          + sourceObject.getClass().getName() + " "
          + ExceptionUtil.getStackTraceText(e));
    }
    // Reached when instantiation, a number getObject cannot parse, or the DocFormat getter throws.
    // Failures inside the per-field setObjectValue are only logged.
    return null;
  }


  /**
   * getMethod finds only public methods, inherited ones included, and needs an exact parameter
   * match, so Integer.TYPE finds setX(int) but not setX(Integer). A missing or throwing setter is
   * logged and the call returns normally.
   */
  public static void setValue(Object object, String methodName,
      Class clsType, Object value) {
    Method method = null;
    try {
      Class[] clsTypes = new Class[1];
      clsTypes[0] = clsType;
      method = object.getClass().getMethod(methodName, clsTypes);

    }
    catch (Exception ex1) {
      log.error("method " + ex1);
      object = null;
      return;
    }
    try {
      Object[] values = new Object[1];
      values[0] = value;
      method.invoke(object, values);
    }
    catch (Exception ex2) {
      log.error("invoke " + ex2 + " " + methodName + " " + value
          + " " + value.getClass().getName());
      object = null;
    }
  }


  /**
   * Parses text of the kind getValue writes. On null or "", primitives default to 0 or false, and
   * only "1" counts as true, matching getValue's boolean output. An empty String gives null, and
   * an empty Date gets a fixed default. Types outside these branches, DocFormat included, come
   * back as the text unchanged.
   */
  public static Object getObject(String beanValue, String fieldType) {
    Object value = null;

    if (fieldType.equals("int")) {
      if (beanValue == null || beanValue.equals(""))
        beanValue = "0";
      value = new Integer(beanValue + "");
    }
    else if (fieldType.indexOf("Integer") >= 0) {
      if (beanValue != null && beanValue.equals("") == false)
        value = new Integer(beanValue + "");
    }
    else if (fieldType.equals("long")) {
      if (beanValue == null || beanValue.equals(""))
        beanValue = "0";
      value = new Long(beanValue + "");
    }
    else if (fieldType.indexOf("Long") >= 0) {
      if (beanValue != null && beanValue.equals("") == false)
        value = new Long(beanValue + "");
    }
    else if (fieldType.equals("double")) {
      if (beanValue == null || beanValue.equals(""))
        beanValue = "0";
      value = new Double(beanValue + "");
    }
    else if (fieldType.indexOf("Double") >= 0) {
      if (beanValue != null && beanValue.equals("") == false)
        value = new Double(beanValue + "");
    }
    else if (fieldType.equals("boolean")) {
      if (beanValue == null || beanValue.equals(""))
        beanValue = "0";
      if (beanValue.equals("1"))
        value = new Boolean(true);
      else
        value = new Boolean(false);
    }
    else if (fieldType.indexOf("Boolean") >= 0) {
      if (beanValue != null && beanValue.equals("") == false) {
        if (beanValue.equals("1"))
          value = new Boolean(true);
        else
          value = new Boolean(false);
      }
    }
    else if (fieldType.indexOf("Date") >= 0) {
      if (beanValue == null || beanValue.equals(""))
        beanValue = "2000-01-01 00:00:00";
      int haveHour = beanValue.trim().indexOf(" ");
      if (haveHour == -1)
        beanValue = beanValue.trim() + " 00:00:00";
      beanValue = StringUtil.replaceString(beanValue, ".", "-");
      value = DateTimeUtil.getDateFromYMDHMS(beanValue);
    }
    else if (fieldType.indexOf("String") >= 0) {
      if (beanValue != null && beanValue.equals("") == false)
        value = beanValue;
    }
    else {
      log.error("未知的字段类型！" + fieldType + " " + beanValue);
      value = beanValue;
    }

    return value;
  }


  /**
   * Returns null when neither accessor exists, when the accessor returns null, or when anything
   * throws. Returns "" for a return type none of the checks recognise. Booleans come out as "1" or
   * "0" and dates through DateTimeUtil, the forms getObject reads back.
   */
  public static String getValue(String name, Object object) {
    String ret = "";

    try {
      String prop = Character.toUpperCase(name.charAt(0))
          + name.substring(1);

      Class[] types = new Class[0];
      Method method = null;
      // try the "get" accessor first, then fall back to "is"
      try {
        // A missing get accessor is ignored so the is accessor can be tried next. An empty name
        // makes charAt throw, which the outer catch turns into null.
        method = object.getClass().getMethod("get" + prop, types);
      }
      catch (Exception e) {
      }
      try {
        if (method == null)
          method = object.getClass().getMethod("is" + prop, types);

      }
      catch (Exception e) {
        System.out.println("getValue1 " + e);
        return null;
      }

      Object result = method.invoke(object);

      if (result == null)
        return null;
      // Checks run on the full return type name in this order. "Integer" is tested before "int",
      // and the lowercase "double" test covers both double and Double.
      if (method.getReturnType().getName().indexOf("String") >= 0)
        ret = (String) result;
      else if (method.getReturnType().getName().indexOf("Integer") >= 0)
        ret = ((Integer) result).toString();
      else if (method.getReturnType().getName().indexOf("int") >= 0)
        ret = ((Integer) result).toString();
      else if (method.getReturnType().getName().indexOf("long") >= 0)
        ret = ((Long) result).toString();
      else if (method.getReturnType().getName().indexOf("Long") >= 0)
        ret = ((Long) result).toString();
      else if (method.getReturnType().getName().toLowerCase().indexOf("double") >= 0)
        ret = result.toString();
      else if (method.getReturnType().getName().indexOf("Boolean") >= 0)
        ret = new Integer(convertBooltoNum(((Boolean) result)
            .booleanValue())).toString();
      else if (method.getReturnType().getName().indexOf("boolean") >= 0)
        ret = new Integer(convertBooltoNum(((Boolean) result)
            .booleanValue())).toString();
      else if (method.getReturnType().getName().indexOf("Date") >= 0) {
        Date temp = (Date) result;
        ret = DateTimeUtil.getYMDHMSFromDate(temp);
      }
      else if (method.getReturnType().getName().indexOf("date") >= 0) {
        Date temp = (Date) result;
        ret = DateTimeUtil.getYMDHMSFromDate(temp);
      }
    }
    catch (Exception e) {
      System.out.println("getValue2 " + e + " " + name);
      return null;
    }
    return ret;
  }


  private static int convertBooltoNum(boolean b) {
    return b ? 1 : 0;
  }


  /**
   * Picks the first format in array order over three passes. First, for text or xml mime types, a
   * listed mime entry contained in mimetype. Next, urlname's extension against the listed
   * extensions, ignoring case. Last, wildcard entries. Empty inputs, no match or an exception,
   * such as a format with a null list, give a new blank DocFormat.
   */
  private static DocFormat getDocFormat(String mimetype,
      String urlname, DocFormat[] docFormats) {
    String mimetypeTmp = "";
    String extname = "";
    String[] mimetypes = null;
    String[] extnames = null;
    DocFormat docformat = new DocFormat();

    if (docFormats == null || docFormats.length == 0)
      return docformat;
    if (mimetype == null || mimetype.equals(""))
      return docformat;

    try {
      if (mimetype.indexOf("text") >= 0
          || mimetype.indexOf("xml") >= 0) {
        for (int i = 0; i < docFormats.length; i++) {
          mimetypes = docFormats[i].getMimetype().split(";");
          for (int j = 0; j < mimetypes.length; j++) {
            // Empty entries, as from a trailing ";", are skipped because indexOf("") is 0 and
            // would match every mime type.
            if (mimetypes[j].equals(""))
              continue;
            if (mimetype.indexOf(mimetypes[j]) >= 0)
              return docFormats[i];
          }
        }
      }

      extname = FileUtil.getFileExtendName(urlname);
      if (extname.equals("") == false) {
        for (int i = 0; i < docFormats.length; i++) {
          extnames = docFormats[i].getExtname().split(";");
          for (int j = 0; j < extnames.length; j++) {
            if (extnames[j].equals(""))
              continue;
            if (extname.equalsIgnoreCase(extnames[j]))
              return docFormats[i];
          }
        }
      }

      // wildcard mime types like "image/*" match on their fixed part
      for (int i = 0; i < docFormats.length; i++) {
        mimetypes = docFormats[i].getMimetype().split(";");
        for (int j = 0; j < mimetypes.length; j++) {
          mimetypeTmp = mimetypes[j];
          if (mimetypeTmp.equals(""))
            continue;
          if (mimetypeTmp.indexOf("/*") >= 0)
            mimetypeTmp = mimetypeTmp.substring(0, mimetypeTmp
                .indexOf("/*"));
          if (mimetypeTmp.indexOf("*/") >= 0)
            mimetypeTmp = mimetypeTmp.substring(mimetypeTmp
                .indexOf("*/") + 2);
          if (mimetype.indexOf(mimetypeTmp) >= 0)
            return docFormats[i];
        }
      }
    }
    catch (Exception e) {
      log.error("getDocFormat " + mimetype + " " + urlname + " "
          + e);
      return new DocFormat();
    }
    return docformat;
  }
}
