/*
 * Builds a single-sheet .xls workbook from properties set beforehand and writes it to excelPath.
 * The caller sets the sheet name, titles, column widths, row contents and, optionally, totals,
 * then calls createExcelFile. Titles go in row 0 and the content rows follow from row 1. The
 * totals row, when present, comes right after the last content row. Column widths, a print header,
 * A4 landscape print setup and a page-count footer are applied to the same sheet. titleList,
 * widthList and contentsList must be non-null before the call, but totalList may be null.
 */
package com.calbedor.cis4.util;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.model.Workbook;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelUtil {
    private String excelPath;

    private String sheetName;

    /**
     * Header texts for row 0, one String per column; any other element type fails the String cast.
     */
    private List titleList;

    /**
     * Column widths as Integer values, scaled by setColumnWidth; must be non-null.
     */
    private List widthList;

    /**
     * Formula strings for the row after the data, one per column; a null entry leaves that cell
     * empty, and a null list skips the row.
     */
    private List totalList;

    /**
     * One List per data row, each holding the cell values of that row in column order.
     */
    private List contentsList;

    public List getContentsList() {
        return contentsList;
    }

    public void setContentsList(List contentsList) {
        this.contentsList = contentsList;
    }

    public String getExcelPath() {
        return excelPath;
    }

    public void setExcelPath(String excelPath) {
        this.excelPath = excelPath;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public List getTitleList() {
        return titleList;
    }

    public void setTitleList(List titleList) {
        this.titleList = titleList;
    }

    public List getTotalList() {
        return totalList;
    }

    public void setTotalList(List totalList) {
        this.totalList = totalList;
    }

    public List getWidthList() {
        return widthList;
    }

    public void setWidthList(List widthList) {
        this.widthList = widthList;
    }

    public void createExcelFile() {
        // Workbook
        HSSFWorkbook wb = new HSSFWorkbook();
        // Sheet
        HSSFSheet sheet = wb.createSheet();
        // The sheet just created is at index 0 and is the only sheet, so the name is set there
        // with UTF-16 encoding.
        wb.setSheetName(0, getSheetName(), HSSFWorkbook.ENCODING_UTF_16);// 设置中文Sheet名
        // Print Header
        HSSFHeader header = sheet.getHeader();
        // Centre header text is bold Arial at 15 points, followed by the sheet name.
        header.setCenter(HSSFHeader.font("Arial", "bold") + HSSFHeader.fontSize((short) 15) + getSheetName());
        // Print setup: A4, landscape
        HSSFPrintSetup hps = sheet.getPrintSetup();
        hps.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
        hps.setLandscape(true);
        // Print Center
        sheet.setHorizontallyCenter(true);
        // Print Gridlines
        sheet.setGridsPrinted(true);
        setColumnWidth(sheet, getWidthList());
        // Create cellstyle
        // Center alignment
        HSSFCellStyle style_center = wb.createCellStyle();
        style_center.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 水平居中
        style_center.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
        style_center.setWrapText(true);// 换行

        // Left alignment
        HSSFCellStyle styl_left = wb.createCellStyle();
        styl_left.setAlignment(HSSFCellStyle.ALIGN_LEFT);// 左对齐
        styl_left.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
        styl_left.setWrapText(true);// 换行

        // Style for Date cells: centred, with the "m/d/yy" format looked up below.
        HSSFCellStyle datecs = wb.createCellStyle();
        datecs.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 水平居中
        datecs.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
        HSSFDataFormat dataFormat = new HSSFDataFormat(new Workbook());
        datecs.setDataFormat(dataFormat.getFormat("m/d/yy")); // 设置单元格格式为类型日期

        // Row 0 gets one centred title cell per entry, using the same UTF-16 encoding as the data
        // cells.
        HSSFRow titleRow = sheet.createRow(0);
        for (int i = 0; i < titleList.size(); i++) {
            HSSFCell cell;
            cell = titleRow.createCell((short) i);
            cell.setEncoding(HSSFWorkbook.ENCODING_UTF_16);
            cell.setCellValue((String) titleList.get(i));
            cell.setCellStyle(style_center);
        }
        // Data row i goes to sheet row i + 1 because row 0 holds the titles, so 3 entries fill
        // rows 1 to 3.
        for (int i = 0; i < contentsList.size(); i++) {
            HSSFRow row = sheet.createRow(i + 1);
            List contents = (List) contentsList.get(i);
            for (int j = 0; j < contents.size(); j++) {
                Object obj = contents.get(j);
                HSSFCell cell = row.createCell((short) j);
                cell.setEncoding(HSSFWorkbook.ENCODING_UTF_16);
                // Each numeric wrapper type becomes a double and is centred. A null or a type not
                // tested below leaves the created cell empty and unstyled.
                if (obj instanceof Integer) {
                    double dbTemp = ((Integer) obj).doubleValue();
                    cell.setCellValue(dbTemp);
                    cell.setCellStyle(style_center);
                }
                if (obj instanceof Float) {
                    double dbTemp = ((Float) obj).doubleValue();
                    cell.setCellValue(dbTemp);
                    cell.setCellStyle(style_center);
                }
                if (obj instanceof Double) {
                    double dbTemp = ((Double) obj).doubleValue();
                    cell.setCellValue(dbTemp);
                    cell.setCellStyle(style_center);
                }
                if (obj instanceof Short) {
                    double dbTemp = ((Short) obj).doubleValue();
                    cell.setCellValue(dbTemp);
                    cell.setCellStyle(style_center);
                }
                if (obj instanceof Long) {
                    double dbTemp = ((Long) obj).doubleValue();
                    cell.setCellValue(dbTemp);
                    cell.setCellStyle(style_center);
                }
                if (obj instanceof String) {
                    String strTemp = (String) obj;
                    cell.setCellValue(strTemp);
                    // String cells in columns 1 and 6 are left-aligned, and strings in every other
                    // column are centred.
                    if (j == 1 || j == 6) {
                        cell.setCellStyle(styl_left);
                    } else {
                        cell.setCellStyle(style_center);
                    }
                }
                if (obj instanceof Date) {
                    Date dateTemp = (Date) obj;
                    cell.setCellValue(dateTemp);
                    cell.setCellStyle(datecs);
                }
            }
        }
        if (totalList != null) {
            // Totals sit just below the data: with 3 data rows they go to row 4, so a formula such
            // as "SUM(B2:B4)" covers them.
            HSSFRow totalRow = sheet.createRow(contentsList.size() + 1);
            for (int i = 0; i < totalList.size(); i++) {
                HSSFCell cell;
                cell = totalRow.createCell((short) i);
                cell.setEncoding(HSSFWorkbook.ENCODING_UTF_16);
                String formula = (String) totalList.get(i);
                if (formula != null) {
                    // The cell type is set to formula before the formula text is stored.
                    cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                    cell.setCellFormula(formula);
                    cell.setCellStyle(style_center);
                }
            }
        }
        // Print footer
        HSSFFooter footer = sheet.getFooter();
        // The right footer shows the current page number and the total page count.
        footer.setRight("Page " + HSSFFooter.page() + " of " + HSSFFooter.numPages());
        // Write the Excel file
        FileOutputStream fileOut = null;
        // Any failure while opening or writing becomes a RuntimeException with a fixed message
        // asking the user to close the open file, and the original exception is not kept.
        try {
            fileOut = new FileOutputStream(excelPath);
            wb.write(fileOut);
            fileOut.close();
        } catch (Exception e) {
            throw new RuntimeException("文件已经打开，请关闭后再生成");
        } finally {
            // fileOut stays null if the constructor threw, and this close runs even after the
            // explicit close above.
            CloseUtil.closeOutputStream(fileOut);
        }
    }

    /**
     * Each width is multiplied by 335 sheet units, so 10 gives 3350. Products above 32767 (widths
     * of 98 or more) do not fit the short cast.
     */
    private void setColumnWidth(HSSFSheet sheet, List widthList) {
        for (int i = 0; i < widthList.size(); i++) {
            Integer width = (Integer) widthList.get(i);
            sheet.setColumnWidth((short) i, (short) (width.intValue() * 335));
        }
    }
}
