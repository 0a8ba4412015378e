/*
 * Builds and appends to .xls workbooks of speed-test results under the app's storage root, using
 * the JExcel API. writeHeaderSheet creates the file only if it does not exist yet, with one sheet
 * whose first row holds the column headers. writeResults then reopens that file, copies it into a
 * writable workbook and appends one row per ResultRecord below the rows already there. The cell
 * formats are static fields that only initFormats fills, and only writeHeaderSheet calls
 * initFormats, so it must run earlier in the process for writeResults to have its body style.
 */
package com.huawei.sa.speedtest;

import android.content.Context;

import com.huawei.sa.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelExporter {
	
	private static WritableFont titleFont;
	private static WritableCellFormat titleFormat;
	private static WritableFont headerFont;
	private static WritableCellFormat headerFormat;
	
	private static WritableFont bodyFont;
	private static WritableCellFormat bodyFormat;
	
	/**
	 * Text encoding given to WorkbookSettings when writeResults reads the existing file back.
	 */
	private static final String ENCODING = "UTF-8";
	
	/**
	 * Rebuilds the shared styles on each call: the title is bold 14-point on pale yellow, the
	 * header is bold 10-point on grey and the body is plain 10-point, all centred with thin
	 * borders.
	 */
	private static void initFormats(){
		try {
			titleFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
			titleFont.setColour(Colour.LIGHT_BLUE);
			titleFormat = new WritableCellFormat(titleFont);
			titleFormat.setAlignment(Alignment.CENTRE);  
			titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);  
			titleFormat.setBackground(Colour.VERY_LIGHT_YELLOW);
			
			headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			headerFormat = new WritableCellFormat(headerFont);
			headerFormat.setAlignment(Alignment.CENTRE);  
			headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);  
			headerFormat.setBackground(Colour.GRAY_25);
			
			bodyFont = new WritableFont(WritableFont.ARIAL, 10);
			bodyFormat = new WritableCellFormat(bodyFont);
			bodyFormat.setAlignment(Alignment.CENTRE);  
			bodyFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e) {
			e.printStackTrace();
		}  
		 
	}
	
	/**
	 * The path pieces are joined without separators, so folder must carry its own trailing
	 * separator.
	 */
	public static void writeHeaderSheet(Context context, String filename, String folder, String[] headers){
		initFormats();
		String path = StorageUtils.getRootPath(context) +folder;
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			// Gives up silently when the folder cannot be made.
			if (!fileDir.mkdirs()) {
				return;
			}
		}
		
		path = path + filename + ".xls";
		WritableWorkbook workbook = null;
		WritableSheet sheet;
		File file = new File(path);
		boolean created = false;
		boolean written = false;
		try {
			// An existing file is never overwritten, so repeated calls keep the rows already
			// written.
			if (file.exists()) {
				return;
			} else {
				created = file.createNewFile();
			}
			
			workbook = Workbook.createWorkbook(file);
			//日结果统计
			sheet = workbook.createSheet("日结果统计", 0);
			// Row 0 gets the full path as a title, then the header loop writes columns 0 onward of
			// the same row, so a non-empty header array replaces this cell.
			sheet.addCell(new Label(0, 0, path, titleFormat));
			
			//向第一行的单元格里添加内容  
			for (int i = 0; i < headers.length; i++) {
				sheet.addCell(new Label(i, 0, headers[i], headerFormat));  
			}
			
			
			// Row height is in 1/20 point units, so 340 gives 17 points.
			sheet.setRowView(0, 340); //设置行高 
			//从内存中写入文件中 
			workbook.write();
			written = true;
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Removes an empty file left by a failed write, so a later call recreates it instead
			// of returning early at the exists check.
			if (created && !written) {
				file.delete();
			}
		}
	}
	
	/**
	 * 将结果数据输出为Excel文件
	 */
	public static boolean writeResults(Context context, List<ResultRecord> data, String folder, String filename){
		// Returns true only after the appended workbook is written; empty data or any read or
		// write error gives false.
		Workbook book = null;  
		WritableWorkbook workbook = null;  
		InputStream is = null;
		WritableSheet sheet;
		
		String path = StorageUtils.getRootPath(context) + folder;
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			if (!fileDir.mkdirs()) {
				return false;
			}
		}
		
		path = path + filename + ".xls";
		
		// Checked after the folder is made, so an empty list still creates the directory.
		if (data == null || data.size() <= 0) {
			return false;
		}
		
		try {
			
			// The file is read back first, so it must already exist; if writeHeaderSheet never
			// created it, FileInputStream throws FileNotFoundException and the method returns
			// false.
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding(ENCODING);
			
			is = new FileInputStream(new File(path));
			book = Workbook.getWorkbook(is, ws);
			
			File file = new File(path);
			// Copies the read workbook into a writable one that targets the same file, so write()
			// replaces the file with the old rows plus the new ones.
			workbook = Workbook.createWorkbook(file, book);
			
			sheet = workbook.getSheet(0);
			
			// New records start after the rows already on the first sheet. Example: a header-only
			// sheet has 1 row, so three records go to rows 1 to 3 and are numbered "1", "2" and
			// "3" in column 0.
			int offset = sheet.getRows();
			
			for (int i = offset; i < data.size()+offset; i++) {
				ResultRecord rd = data.get(i-offset);
				Label no, timestamp, city, operator, networkType, signalStrength, latencyAvg, latencyMax, latencyMin,
				      uploadSpeed, downloadSpeed, resourceId, keyword, testUrl, httpsuccess, httpavg, httpmin;
				// The running number is the sheet row index, not the record's position in data.
				no = new Label(0, i, ""+i, bodyFormat);
				timestamp = new Label(1, i, rd.getTimestamp(), bodyFormat);
				city = new Label(2, i, rd.getCity(), bodyFormat);
				operator = new Label(3, i, rd.getOperator(), bodyFormat);
				networkType = new Label(4, i, rd.getNetworkType(), bodyFormat);
				signalStrength = new Label(5, i, rd.getSignalStrength(), bodyFormat);
				latencyAvg = new Label(6, i, rd.getLatencyAvg(), bodyFormat);
				latencyMax = new Label(7, i, rd.getLatencyMax(), bodyFormat);
				latencyMin =  new Label(8, i, rd.getLatencyMin(), bodyFormat);
				uploadSpeed = new Label(9, i, rd.getUploadSpeed(), bodyFormat);
				downloadSpeed = new Label(10, i, rd.getDownloadSpeed(), bodyFormat);
				resourceId = new Label(11, i, rd.getResourceId(), bodyFormat);
				keyword = new Label(12, i, rd.getKeyword(), bodyFormat);
				testUrl = new Label(13, i, rd.getTestUrl(), bodyFormat);
				httpsuccess = new Label(14, i, rd.getHttpSuccess(), bodyFormat);
				httpavg = new Label(15, i, rd.getHttpAvg(), bodyFormat);
				httpmin = new Label(16, i, rd.getHttpMin(), bodyFormat);
				
				sheet.addCell(no);
				sheet.addCell(timestamp);
				sheet.addCell(city);
				sheet.addCell(operator);
				sheet.addCell(networkType);
				sheet.addCell(signalStrength);
				sheet.addCell(latencyAvg);
				sheet.addCell(latencyMax);
				sheet.addCell(latencyMin);
				sheet.addCell(uploadSpeed);
				sheet.addCell(downloadSpeed);
				sheet.addCell(resourceId);
				sheet.addCell(keyword);
				sheet.addCell(testUrl);
				sheet.addCell(httpsuccess);
				sheet.addCell(httpavg);
				sheet.addCell(httpmin);
			}
			
			workbook.write();  
			return true;  
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
		} catch (IOException e) {
			e.printStackTrace();  
		} catch (RowsExceededException e) {
			e.printStackTrace();  
		} catch (WriteException e) {
			e.printStackTrace();  
		} catch (BiffException e) {
			e.printStackTrace();
		} finally {
			// Closes the writable copy first, then the source workbook and the stream it was read
			// from.
			if (workbook != null) {
				try {
					workbook.close();  
				} catch (Exception e) {
					e.printStackTrace();  
				}
			}
			  
			if (book != null) {
				book.close();
			}
			
			if (is != null) {
				try {
					is.close();  
				} catch (IOException e) {
					e.printStackTrace();  
				}
			}		
		}
		
		// Reached only after a caught exception.
		return false;  
	}
}
