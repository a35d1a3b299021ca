/*
 * An abstract base that turns a list of data into a JFreeChart bar, line or pie chart, and
 * optionally saves it as a JPEG or shows it in a window. A subclass supplies assembleDataset to
 * build a CategoryDataset from the list. generateChart then picks the chart type, calls the
 * matching config method and hands the result to drawChart. The title, axis labels, legend,
 * tooltip and URL flags, width and height are shared instance state. They are read when a chart is
 * built or written, so the setters must run before generateChart.
 */
package com.calbedor.cis4.util;

import java.awt.Color;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryToPieDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.TableOrder;

/**
 * <PRE>
 * 图表打印模板公共类
 * </PRE>
 */
public abstract class ChartTemplateUtil {
  /**
   * Type codes accepted by generateChart. Any other value makes it throw, but only when the data
   * list is non-empty.
   */
  protected static final int BAR_CHART    = 0;
  protected static final int PIE_CHART    = 1;
  protected static final int LINE_CHART   = 2;
  
  /**
   * Pixel size used both for the saved JPEG and for the window in drawFrame.
   */
  protected int width = 640;
  protected int height = 420;
  
  protected String chartTitle;
  protected String xAxisLabel;
  protected String yAxsiLabel;

  protected boolean legend = true;
  protected boolean tooltips = true;
  protected boolean urls = false;

  /**
   * 保存图标到指定磁盘路径
   * @param filepath：保存路径，为null时图标不做保存操作
   * @param chart：保存对象
   */
  protected void drawChart(String filepath, JFreeChart chart) {
  	// A null path skips saving only; generateChart still returns the chart.
  	if(filepath == null){
  		return;
  	}
    FileOutputStream fos_jpg = null;
    try{
			// Creates the file or truncates an existing one before the image is written.
			fos_jpg = new FileOutputStream(filepath);
			
			// Quality 1.0F is the top JPEG quality. The null ChartRenderingInfo means no tooltip
			// or area data is collected. With the defaults the image is 640x420.
			ChartUtilities.writeChartAsJPEG(fos_jpg, 1.0F, chart, width, height, null);
			fos_jpg.close();
		}catch (FileNotFoundException e) {
			// Failures are printed and swallowed, so the caller is not told that the file was not
			// saved. The finally block still hands the stream to CloseUtil.
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			CloseUtil.closeOutputStream(fos_jpg);
		}
  }
  
  protected void drawFrame(JFreeChart chart){
    try {
      ChartFrame cf = new ChartFrame(chartTitle, chart);
      cf.pack();
      // setSize runs after pack, so the window ends up width by height rather than the packed
      // size.
      cf.setSize(width, height);
      cf.setVisible(true);
    } catch (Exception e) {
      // Any failure to open the window, for example when no display is present, is printed and
      // ignored.
      e.printStackTrace();
    }
  }
  
  /**
   * 创建图表对象
   * @param filePath 图表生成的磁盘路径，为null时不做保存操作
   * @return 需要生成的对象
   * @throws ExceptionUtil 
   */
  protected JFreeChart generateChart(String filePath,String chartName,int chartType,List dataList) throws ExceptionUtil{
    // A non-null name is kept in chartTitle, so it also titles later charts. A null name keeps the
    // previous title.
    if (chartName != null) setChartTitle(chartName);

    JFreeChart chart = null;
		// dataList must not be null. An empty list skips assembleDataset and the type switch, so
		// chartType is ignored and a blank bar chart comes back.
		if (!dataList.isEmpty()) {
			CategoryDataset categoryDataset = assembleDataset(dataList);
      
      switch (chartType) {
        case BAR_CHART:
          chart = configBarChart(categoryDataset);
          break;
        case LINE_CHART:
          chart = configLineChart(categoryDataset);
          break;
        case PIE_CHART:
          // BY_ROW with index 0 turns the first dataset row into pie slices, one per column. For
          // rows A and B over columns x, y and z, the pie shows A's three values, and row B is
          // dropped.
          CategoryToPieDataset categoryToPieDataset = 
            new CategoryToPieDataset(categoryDataset, 
                                     TableOrder.BY_ROW, 0);
          chart = configPieChart(categoryToPieDataset);
          break;
        default:
        	// Thrown before drawChart, so nothing is written for an unknown type such as 3.
        	throw new ExceptionUtil(0,"没有指定生成那种图表类型。");
      }
    } else {
      // The empty-data chart uses no axis labels and hard-coded false for legend, tooltips and
      // URLs, whatever the fields hold.
      chart = ChartFactory.createBarChart(chartName,
                                          null,
                                          null,
                                          new DefaultCategoryDataset(), 
                                          PlotOrientation.VERTICAL,
                                          false,
                                          false,
                                          false);
      chart.setBackgroundPaint(new Color(0xEDEDED));
      chart.setAntiAlias(true);
    }
      
		if(chart!=null){
  		drawChart(filePath, chart);
		}
    
    return chart;
  }

  /** 创建图表数据集，生成图表时的核心方法 */
  protected abstract CategoryDataset assembleDataset(List dataList) throws ExceptionUtil;

  /** 根据数据集配置并创建柱状图表 */
  protected JFreeChart configBarChart(CategoryDataset dataset) {
    // The title, labels and flags are read at this point, so setter calls made afterwards do not
    // change this chart.
    JFreeChart chart = ChartFactory.createBarChart(chartTitle,
                                                   xAxisLabel,
                                                   yAxsiLabel,
                                                   dataset,
                                                   PlotOrientation.VERTICAL,
                                                   legend,
                                                   tooltips,
                                                   urls);

    chart.setBackgroundPaint(new Color(0xEDEDED));
    chart.setAntiAlias(true);

    CategoryPlot plot = chart.getCategoryPlot();

    CategoryAxis domainAxis = plot.getDomainAxis();
    // Margins are fractions of the axis length: 6% before the first category and 5% after the
    // last. A category margin of 0.3 shares 30% of the axis among the gaps between categories.
    domainAxis.setLowerMargin(0.06D);
    domainAxis.setUpperMargin(0.05D);
    domainAxis.setCategoryMargin(0.3D);
    // PI / 9 rotates the category labels 20 degrees upward.
    domainAxis.setCategoryLabelPositions(CategoryLabelPositions.
                                         createUpRotationLabelPositions(Math.
        PI / 9));
    plot.setDomainAxis(domainAxis);

    ValueAxis rangeAxis = plot.getRangeAxis();
    rangeAxis.setUpperMargin(0.06D);
    rangeAxis.setLowerMargin(0.05D);
    plot.setRangeAxis(rangeAxis);

    // A new renderer replaces the one the factory made, so only the settings below apply. Series 0
    // is light blue; other series keep the renderer's default colours.
    BarRenderer renderer = new BarRenderer();
    renderer.setBaseOutlinePaint(Color.BLACK);
    renderer.setSeriesPaint(0, new Color(98, 193, 254));
    renderer.setSeriesOutlinePaint(0, Color.BLACK);
    // 30% of each category's width goes to gaps between its bars.
    renderer.setItemMargin(0.3D);
    renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
    renderer.setItemLabelFont(new Font("Dialog", Font.BOLD, 8));
    renderer.setItemLabelsVisible(true);
    // Caps a bar at 10% of the axis length, so a chart with one bar does not fill the plot.
    renderer.setMaximumBarWidth(.1D);

    plot.setRenderer(renderer);

    return chart;
  }

  /** 根据数据集配置并创建饼图表 */
  protected JFreeChart configPieChart(PieDataset dataset) {
    JFreeChart chart = ChartFactory.createPieChart3D(chartTitle,
                                                     dataset,
                                                     legend,
                                                     tooltips,
                                                     urls);

    chart.setBackgroundPaint(new Color(0xEDEDED));
    chart.setAntiAlias(true);

    PiePlot plot = (PiePlot) chart.getPlot();
    // Leaves 5 units of space on each side of the pie.
    plot.setInsets(new RectangleInsets(5, 5, 5, 5));

    NumberFormat nfnumber = NumberFormat.getNumberInstance(Locale.CHINA);
    NumberFormat nfpercent = NumberFormat.getPercentInstance(Locale.
        CHINA);

    // Slice labels show the key and its percentage, while legend entries show the key and the raw
    // value. A slice "A" worth 30 out of a total of 120 is labelled "A: 25%" and listed as "A:
    // 30".
    plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}: {2}",
        nfnumber, nfpercent));

    plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator(
        "{0}: {1}", nfnumber, nfpercent));

    return chart;
  }
  /** 根据数据集配置并创建线形图表 */
  protected JFreeChart configLineChart(CategoryDataset dataset) {
    JFreeChart chart = ChartFactory.createLineChart(chartTitle,
                                                   xAxisLabel,
                                                   yAxsiLabel,
                                                   dataset,
                                                   PlotOrientation.VERTICAL,
                                                   legend,
                                                   tooltips,
                                                   urls);
    chart.setBackgroundPaint(new Color(0xEDEDED));
	chart.setAntiAlias(true);
	
	CategoryPlot plot = chart.getCategoryPlot();
	CategoryAxis domainAxis = plot.getDomainAxis();
	domainAxis.setLowerMargin(0.06D);
	domainAxis.setUpperMargin(0.05D);
	// Narrower gaps between categories than the bar chart's 0.3, since lines have no bar width to
	// separate.
	domainAxis.setCategoryMargin(0.18D);
	domainAxis.setCategoryLabelPositions(CategoryLabelPositions.
	                                     createUpRotationLabelPositions(Math.
	    PI / 9));
	plot.setDomainAxis(domainAxis);
	
	ValueAxis rangeAxis = plot.getRangeAxis();
	// Leaves 10% of the range above the highest value and below the lowest.
	rangeAxis.setUpperMargin(0.1D);
	rangeAxis.setLowerMargin(0.1D);
	plot.setRangeAxis(rangeAxis);
	
	// As in the bar chart, this replaces the factory renderer. Series 0 is drawn blue, with plain
	// 12-point item labels.
	LineAndShapeRenderer renderer = new LineAndShapeRenderer();
    
	renderer.setBaseOutlinePaint(Color.BLACK);
	renderer.setSeriesPaint(0, Color.BLUE);
	renderer.setSeriesOutlinePaint(0, Color.BLACK);
    
	renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
	renderer.setItemLabelFont(new Font("Dialog", Font.PLAIN, 12));
	renderer.setItemLabelsVisible(true);
    
	plot.setRenderer(renderer);
    
	return chart;
  }
  /**
   * Setters change only charts built or written after the call; a chart that already exists keeps
   * its settings.
   */
  public void setChartTitle(String chartTitle) {
    this.chartTitle = chartTitle;
  }
  public void setXAxisLabel(String axisLabel) {
    this.xAxisLabel = axisLabel;
  }
  public void setYAxsiLabel(String axsiLabel) {
    this.yAxsiLabel = axsiLabel;
  }
	public void setHeight(int height) {
		this.height = height;
	}
	public void setWidth(int width) {
		this.width = width;
	}
  public void setLegend(boolean legend) {
    this.legend = legend;
  }
  public void setTooltips(boolean tooltips) {
    this.tooltips = tooltips;
  }
  public void setUrls(boolean urls) {
    this.urls = urls;
  }
}
