/*
 * Checks the chart and spreadsheet helpers by writing real files and reading them back. The chart
 * test runs a small subclass of ChartTemplateUtil for the bar, pie and line types and expects each
 * JPEG to come out at the set size. The spreadsheet test fills an ExcelUtil with a sheet name,
 * titles, column widths, two rows and a total formula, then opens the .xls with POI to check the
 * cells. A static block turns on headless mode so rendering runs without a display.
 */
package com.calbedor.cis4.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * U2 charts written as JPEG, U6 an .xls read back by POI.
 */
public class ChartExcelTest extends TestCase {
	static {
		// This runs in the static initializer, so it is set before either test draws anything.
		// Without it, AWT rendering would look for a display on a machine that has none.
		System.setProperty("java.awt.headless", "true");
	}

	/** A caller's chart: each row is {series, category, value}. */
	static class SalesChart extends ChartTemplateUtil {
		/**
		 * Each row becomes one dataset value: row[0] is the series (row key), row[1] the category
		 * (column key) and row[2] the number. A row holding other types fails with a
		 * ClassCastException at these casts.
		 */
		protected CategoryDataset assembleDataset(List dataList) {
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			for (int i = 0; i < dataList.size(); i++) {
				Object[] row = (Object[]) dataList.get(i);
				// DefaultCategoryDataset replaces the value when the same series and category pair
				// is added twice, so duplicate rows keep only the last number.
				dataset.addValue((Number) row[2], (String) row[0], (String) row[1]);
			}
			return dataset;
		}

		void write(String path, int type) {
			// Series 2008 has values for two months and series 2009 for one. The dataset is
			// therefore two series by two categories, with the 2009/second-month cell left empty.
			generateChart(path, "销售", type, Arrays.asList(new Object[][] { { "2008", "一月", new Integer(3) },
					{ "2008", "二月", new Integer(5) }, { "2009", "一月", new Integer(4) } }));
		}
	}

	public void testChartsWrittenAsJpeg() throws Exception {
		File folder = java.nio.file.Files.createTempDirectory("chart").toFile();
		SalesChart chart = new SalesChart();
		chart.setWidth(320);
		chart.setHeight(200);
		int[] types = { ChartTemplateUtil.BAR_CHART, ChartTemplateUtil.PIE_CHART, ChartTemplateUtil.LINE_CHART };
		for (int i = 0; i < types.length; i++) {
			// The file is named after the numeric chart type, so each type in the loop writes its
			// own file in the same folder.
			File file = new File(folder, types[i] + ".jpg");
			chart.write(file.getPath(), types[i]);
			BufferedImage image = ImageIO.read(file);
			assertEquals(320, image.getWidth());
			assertEquals(200, image.getHeight());
		}
		// The test expects a type outside the three constants to raise ExceptionUtil, and no file
		// to be left on disk for it.
		try {
			chart.write(new File(folder, "x.jpg").getPath(), 9);
			fail();
		} catch (ExceptionUtil e) {
			assertFalse(new File(folder, "x.jpg").exists());
		}
	}

	public void testExcelWithTitlesRowsAndTotal() throws Exception {
		String path = java.nio.file.Files.createTempDirectory("excel").toString() + File.separator + "a.xls";
		ExcelUtil excel = new ExcelUtil();
		excel.setExcelPath(path);
		excel.setSheetName("统计");
		excel.setTitleList(Arrays.asList(new String[] { "名称", "数量" }));
		excel.setWidthList(Arrays.asList(new Integer[] { new Integer(10), new Integer(8) }));
		List rows = new ArrayList();
		rows.add(Arrays.asList(new Object[] { "甲", new Integer(2) }));
		rows.add(Arrays.asList(new Object[] { "乙", new Double(3.5) }));
		excel.setContentsList(rows);
		// A null entry leaves the first column without a total. The formula adds column B over
		// rows 2 and 3, the two content rows in Excel's 1-based numbering after the title row, so
		// the total row is row index 3 in POI.
		excel.setTotalList(Arrays.asList(new String[] { null, "SUM(B2:B3)" }));
		excel.createExcelFile();

		HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(path));
		assertEquals("统计", wb.getSheetName(0));
		HSSFSheet sheet = wb.getSheetAt(0);
		// Row 0 holds the titles, and rows 1 and 2 hold the two content rows in list order.
		assertEquals("数量", sheet.getRow(0).getCell((short) 1).getStringCellValue());
		assertEquals("乙", sheet.getRow(2).getCell((short) 0).getStringCellValue());
		// A delta of 0 requires the Double 3.5 to be stored as exactly that number.
		assertEquals(3.5, sheet.getRow(2).getCell((short) 1).getNumericCellValue(), 0);
		HSSFRow total = sheet.getRow(3);
		assertEquals("SUM(B2:B3)", total.getCell((short) 1).getCellFormula());
	}
}
