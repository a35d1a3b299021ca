/*
 * Packs files and folders into zip archives, extracts them, and compresses files, byte arrays and
 * strings with gzip; rzip instead hands the work to an external archiver command. Zipping checks
 * its arguments before creating the output file. It lists every folder and file under each source
 * depth first and writes one entry per path, named relative to that source. Extraction reads the
 * entries twice: unless flat, the first pass creates folders and rejects names that resolve
 * outside the target, and the second writes the files and collects their paths. The gzip methods
 * log IOException instead of throwing it, so failures show up as null results or missing output.
 */
package com.calbedor.cis4.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/** 
 * 压缩、解压文件夹和文件，支持 zip 和 gzip 格式。
 */
public class ZipUtil {
	private static final Logger log = Logger.getLogger(ZipUtil.class);

	/**
	 * 将文件压缩.zip格式;WinRAR必须安装
	 * @param rarCmd WinRAR命令所在路径<br>
	 * 	如: H:\\Program Files\\WinRAR\\WinRar.exe
	 * @param filePath 目标文件路径
	 * @param destDir 压缩文件所在路径
	 */
	public static void rzip(String rarCmd, String filePath, String destDir) {
		String rarName = FileUtil.getFileName(filePath);
		// destDir is joined to the archive name with no separator added, so a caller-supplied
		// value must end with one.
		if (destDir == null)
			destDir = FileUtil.getFolderPath(filePath);

		// Both paths are wrapped in quotes so that paths containing spaces reach the command as
		// single arguments.
		rarCmd += " a -EP1 \"" + destDir + rarName + ".zip\" \"" + filePath
				+ "\"";

		try {
			Runtime rt = Runtime.getRuntime();
			// exec starts the process without waiting for it, so the archive may not exist yet
			// when this method returns; a launch failure is only logged.
			rt.exec(rarCmd);
		} catch (Exception e) {
			log.error(e);		
		}
	}
	
	
	/**
	 * 将源路径中的文件压缩到给定的目标文件中
	 * @param srcPath 压缩源路径，若为目录，则保存目录结构
	 * @param zipFile 指定的目标压缩文件，需全路径
	 * @throws IOException
	 */
	public static void zip(String srcPath, String zipFile) throws IOException {

		// Runs before the FileOutputStream is opened, so a rejected call leaves no output file
		// behind.
		checkZipAvalible(srcPath, zipFile);
		// 创建ZIP
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile)));

		// The finally closes the archive even when adding fails, which leaves a partial archive on
		// disk.
		try {
			// 压缩
			addToZip(srcPath, zos);
		} finally {
			// Close the stream
			zos.close();
		}

	}
	
	
	/**
	 * 将源路径集合中的文件压缩到给定的目标文件中
	 * @param srcPaths 压缩源路径集合，若为目录，则保存目录结构
	 * @param zipFile 指定目标压缩文件，需全路径
	 * @throws IOException
	 */
	public static void zip(List srcPaths, String zipFile) throws IOException {
		
		// A null or empty list is rejected outright, before any file is touched.
		if(srcPaths==null ||srcPaths.size()==0){
			throw new RuntimeException("没有指定压缩源文件，请检查参数！");			
		}else{									
			// Every source is checked against the target before the archive is created, so one bad
			// path aborts the whole call with nothing written.
			for(int i=0;i<srcPaths.size();i++){
				String filename = (String)srcPaths.get(i);
				
				checkZipAvalible(filename, zipFile);
			}
			// 创建ZIP
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipFile)));
			
			try {
				// Each source is added with names relative to itself, so a plain file lands at the
				// root of the archive under its own name.
				for(int i=0;i<srcPaths.size();i++){
					String filename = (String)srcPaths.get(i);
					
					// 压缩
					addToZip(filename, zos);
				}
			} finally {
				// Close the stream
				zos.close();
			}
			
		}

	}
	
	
	/**
	 * 将ZIP文件解压到指定的目录中，默认保持目录结构<br>
	 * 程序会自动创建不存在的目录。<br>
	 * @param file 源压缩文件
	 * @param unzipDirPath 解压到目标目录名称, 为空时为当前路径
	 * @return 解压后的文件完整路劲集合
	 * @throws IOException
	 */
	public static List unzip(File file, String unzipDirPath)
			throws IOException {
		// Keeps the folder structure, as flat is false.
		return unzip(file, unzipDirPath, false);
	}

	
	/**
	 * 将ZIP文件解压到指定的目录中，默认保持目录结构<br>
	 * 程序会自动创建不存在的目录。<br>
	 * @param filePath 源压缩文件的完整路劲
	 * @param unzipDirPath 解压到目标目录名称, 为空时为当前路径
	 * @return 解压后的文件完整路劲集合
	 * @throws IOException
	 */
	public static List unzip(String filePath, String unzipDirPath)
			throws IOException {
		return unzip(new File(filePath), unzipDirPath, false);
	}
	
	
	/**
	 * 将ZIP文件解压到指定的目录中
	 * @param filePath 源压缩文件的完整路劲
	 * @param unzipDirPath 解压到目标目录名称, 为空时为当前路径
	 * @param flat 是否保持目录结构<br>
	 * 			true： 平底，不保留路径<br>
	 * 			false：保持目录层级结构
	 * @return 解压后的文件完整路劲集合
	 * @throws IOException
	 */
	public static List unzip(String filePath, String unzipDirPath, boolean flat) 
			throws IOException {
		return unzip(new File(filePath), unzipDirPath, flat);
	}
	
	/** 校验 */
	private static void checkZipAvalible(String srcPath, String zipFile) {
		// Empty arguments are judged by StringUtil.isEmpty. After both paths have backslashes
		// changed to slashes, the loop test is plain text containment. With source /d/temp, the
		// targets /d/temp/self.zip and also /d/temp2.zip both contain the source and are refused.
		if (StringUtil.isEmpty(srcPath) || StringUtil.isEmpty(zipFile))
			throw new RuntimeException("没有指定压缩源文件或者目标压缩文件，请检查参数！");

		// 检查是否生成慈死循环
		if (zipFile.replaceAll("\\\\", "/").contains(
				srcPath.replaceAll("\\\\", "/")))
			throw new RuntimeException("压缩可能造成死循环，请更改目标压缩文件位置！");
	}

	/**
	 * 添加要压缩的文件或文件夹
	 * @param srcPath
	 *            压缩源路径，若为目录，则保存目录结构
	 * @param zos
	 *            压缩类
	 * @throws IOException
	 */
	private static void addToZip(String srcPath, ZipOutputStream zos)
			throws IOException {

		// 得到需要压缩文件的List,注意，srcPath传进来的是完全路劲
		List filePathList = getFilePathList(srcPath);

		// 使用List遍历压缩
		for (int i = 0; i < filePathList.size(); i++) {
			String filePath = (String) filePathList.get(i);
			File file = new File(filePath);

			// 获取zip压缩中的相对路径
			String entryName = "";
			// With source /d/temp, the file /d/temp/sub/1.txt becomes sub/1.txt and the folder
			// /d/temp/sub/ becomes sub/, which zip readers treat as a folder entry. The source
			// folder itself, listed as /d/temp/, yields an empty name. A plain-file source equals
			// its own list entry and takes its file name.
			if (!srcPath.equals(filePath)) {
				entryName = filePath.substring(srcPath.length() + 1);
			} else {
				entryName = FileUtil.getFileFullName(filePath);
			}

			// Skips the empty name of the source folder, so the archive has no entry for the root
			// itself.
			if (!entryName.equals("")) {
				ZipEntry entry = new ZipEntry(entryName);
				entry.setTime(file.lastModified()); // 设置最后修改时间
				zos.putNextEntry(entry);

				// 如果文件，则压缩
				if (file.isFile()) {
					// Only files get content; folder entries are written empty.
					InputStream is = null;
					try {
						is = new BufferedInputStream(
								new FileInputStream(filePath));
						copy(is, zos);
					} finally {
						CloseUtil.closeInputStream(is);
					}
				}
				// Each entry must be closed before the next putNextEntry.
				zos.closeEntry();
			}
		}
	}

	/**
	 * 得到该目录下面的所有文件的路劲
	 * @param filePath源路径
	 * @return List
	 */
	private static List getFilePathList(String filePath) {
		// Returns the path itself for a file. For a folder it returns the folder path with a
		// trailing slash, followed by the recursive listing of every child, joined with slashes on
		// any platform.
		List filePathList = new ArrayList();

		File file = new File(filePath);

		if (file.isDirectory()) {// 如果是目录
			filePathList.add(filePath+"/");

			// 获取子目录下面的所有文件或文件夹
			String[] subFilePaths = file.list();

			// 循环调用，获取所有文件或文件夹完整路劲
			for (int i = 0; i < subFilePaths.length; i++) {
				String subFilePath = filePath + "/" + subFilePaths[i];
				filePathList.addAll(getFilePathList(subFilePath));
			}

			return filePathList;
		} else {
			filePathList.add(filePath);
			return filePathList;
		}

	}

	/** 复制文件流 */
	private static void copy(InputStream input, OutputStream output)
			throws IOException {
		// Copies until read returns -1 and closes neither stream; callers own both.
		byte[] buffer = new byte[8024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
	}
	
	
	/**
	 * 将File文件解压到指定的目录中
	 * @param file 源压缩文件
	 * @param unzipDirPath 解压到目标目录名称
	 * @param flat 是否保持目录结构<br>
	 * 					true： 平底，不保留路径<br>
	 * 					false：保持目录层级结构
	 * @return 解压后的文件完整路劲集合
	 * @throws IOException
	 */
	private static List unzip(File file, String unzipDirPath, boolean flat)
			throws IOException {

		// 没有指定解压目录时，默认在zip文件所在的目录
		if (StringUtil.isEmpty(unzipDirPath)&&new File(file.getParent()).isDirectory())
			unzipDirPath = new File(file.getParent()).getPath()+"/";

		// 判断解压目录是否存在，不存在则创建该目录
		unzipDirPath = unzipDirPath.replaceAll("\\\\", "/");
		// Backslashes become slashes and a trailing slash is ensured, so entry names can be
		// appended directly to form output paths.
		if (!unzipDirPath.endsWith("/"))
			unzipDirPath += "/";
		// mkdirs also creates any missing parent folders of the target.
		File file2 = new File(unzipDirPath);
		if (!file2.exists()) {
			file2.mkdirs();
		}

		// 开始解压
		ZipFile zipfile = new ZipFile(file);
		try {
			Enumeration e = zipfile.getEntries();

			// 生成压缩包中的所有目录
			if (!flat) {
				// The name check here runs before any file is written, so a bad entry anywhere in
				// the archive stops extraction with the target holding only folders.
				while (e.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					String filepath = unzipDirPath + entry.getName();
					// An entry such as ../x resolves outside the target and raises IOException.
					if (!isInsideDir(file2, filepath)) {
						zipfile.close();
						throw new IOException("压缩文件条目路径超出解压目录：" + entry.getName());
					}
					if (entry.isDirectory()) {
						File dirPath = new File(filepath);
						if (!dirPath.exists()) {
							dirPath.mkdirs();
						}
					}
				}
			}

			// 循环读取zip包中的文件
			List pathList = new ArrayList();
			// The first loop consumed the enumeration, so a fresh one is needed.
			e = zipfile.getEntries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String entryName = entry.getName();
				String filePath = "";

				// In flat mode only the last name segment is kept: a/b/1.txt becomes 1.txt, and
				// files with the same name in different folders overwrite each other. A folder
				// entry such as sub/ reduces to the target folder itself and is skipped below. A
				// name whose only slash is at index 0 is kept whole.
				if (flat && entryName.lastIndexOf("/") > 0) {
					filePath = unzipDirPath
							+ entryName.substring(entryName.lastIndexOf("/") + 1);
				} else {
					filePath = unzipDirPath + entryName;
				}

				// Checked again because flat names are built differently, and in flat mode this is
				// the only check, so files before a bad entry are already written.
				if (!isInsideDir(file2, filePath)) {
					zipfile.close();
					throw new IOException("压缩文件条目路径超出解压目录：" + entryName);
				}

				// Folder entries are never listed, so the returned list holds written files only.
				if (!entry.isDirectory()) {
					// 创建解压目的文件
					File unzippedFile = new File(filePath);
					// Parent folders are made here too: an archive need not hold directory entries.
					unzippedFile.getParentFile().mkdirs();
					unzippedFile.createNewFile();
					// 创建流
					InputStream is = null;
					OutputStream os = null;

					try {
						is = new BufferedInputStream(zipfile.getInputStream(entry));
						os = new BufferedOutputStream(new FileOutputStream(
								unzippedFile));
						// 拷贝文件
						copy(is, os);
					} finally {
						CloseUtil.closeInputStream(is);
						CloseUtil.closeOutputStream(os);
					}
					// Paths in the list use slashes, as built from unzipDirPath.
					pathList.add(filePath);
				}
			}

			return pathList;
		} finally {
			zipfile.close();
		}
	}

	/** 判断路径是否位于给定目录之内 */
	private static boolean isInsideDir(File baseDir, String path)
			throws IOException {
		// Canonical paths resolve .. segments and symbolic links before comparing.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		// The trailing separator keeps a sibling such as /out2 from counting as inside /out.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * gzip解压,需要原来是gzip格式，byte[]
	 * gzip write the zipfile
	 * @param data 要解压的byte[]
	 * @param file 解压后输出到的文件
	 */
	public static void ungzip(byte[] data, String file) {
		// A null argument is only logged; execution continues.
		if (data == null || file == null) {
			log.info("Usage:java ungzip!");
		}
		FileOutputStream fout = null;
		try {
			ByteArrayInputStream bytein = new ByteArrayInputStream(data);
			GZIPInputStream gzin = new GZIPInputStream(bytein);
			fout = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int num;
			while ((num = gzin.read(buf, 0, buf.length)) != -1) {
				fout.write(buf, 0, num);
			}
			fout.close();
			gzin.close();
			bytein.close();
		} catch (IOException e) {
			// The caller cannot tell failure from success except by inspecting the output file.
			log.error("ungzip " + e);
		} finally {
			CloseUtil.closeOutputStream(fout);
		}
	}

	/**
	 * gzip解压,需要原来是gzip格式，byte[]
	 * gzip write the byte[]
	 * @param data 要解压的byte[]
	 * @return 解压后的byte[]
	 */
	public static byte[] ungzip(byte[] data) {
		// Stays null when data is not valid gzip, since the IOException is only logged.
		byte[] dataout = null;
		if (data == null) {
			log.info("Usage:java ungzip!");
		}
		try {
			ByteArrayInputStream bytein = new ByteArrayInputStream(data);
			GZIPInputStream gzin = new GZIPInputStream(bytein);
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];
			int num;
			while ((num = gzin.read(buf, 0, buf.length)) != -1) {
				byteout.write(buf, 0, num);
			}
			dataout = byteout.toByteArray();
			byteout.close();
			gzin.close();
			bytein.close();
		} catch (IOException e) {
			log.error("ungzip " + e);
		}
		return dataout;
	}

	/**
	 * gzip解压,需要原来是gzip格式，file
	 * @param filein 需要解压的gzip文件
	 * @param fileout 解压后输出的文件
	 */
	public static void ungzip(String filein, String fileout) {
		if (filein == null || fileout == null) {
			log.info("Usage:java ungzip!");
		}
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(filein);
			GZIPInputStream gzin = new GZIPInputStream(fin);
			fout = new FileOutputStream(fileout);
			byte[] buf = new byte[1024];
			int num;
			while ((num = gzin.read(buf, 0, buf.length)) != -1) {
				fout.write(buf, 0, num);
			}
			gzin.close();
			fout.close();
			fin.close();
		} catch (IOException e) {
			log.error("ungzip " + e);
		} finally {
			CloseUtil.closeInputStream(fin);
			CloseUtil.closeOutputStream(fout);
		}
	}

	/**
	 * gzip压缩
	 * @param filein 需要压缩的文件
	 * @param fileout 压缩后输出的文件
	 */
	public static void gzip(String filein, String fileout) {
		if (filein == null || fileout == null) {
			log.info("Usage:java gzip!");
		}
		try {
			FileInputStream fin = new FileInputStream(filein);
			FileOutputStream fout = new FileOutputStream(fileout);
			GZIPOutputStream gzout = new GZIPOutputStream(fout);
			byte[] buf = new byte[1024];
			int num;
			while ((num = fin.read(buf)) != -1) {
				gzout.write(buf, 0, num);
			}
			// Closing the gzip stream writes its trailer; the output is incomplete without it.
			gzout.close();
			fout.close();
			fin.close();
		} catch (IOException e) {
			log.error("gzip " + e);
		}
	}

	/**
	 * 根据需要gzip一个字符串
	 * @param string 需要gzip的字符串
	 * @return gzip之后的byte[]
	 */
	public static byte[] gzip(String string) {
		byte[] data = null;
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();

			GZIPOutputStream gzout = new GZIPOutputStream(o);

			// The string is written with Java object serialization, not as raw text bytes, so only
			// ungzip2 reads it back as a String.
			ObjectOutputStream out = new ObjectOutputStream(gzout);
			out.writeObject(string);

			out.flush();
			out.close();
			gzout.close();

			// Taken after closing, so the buffer already holds the gzip trailer.
			data = o.toByteArray();
			o.close();
		} catch (IOException e) {
			log.error("writeCompressObject " + e);

		}
		return data;
	}

	/**
	 * ungzip2 gzip之后的String
	 * @param data 需要解压的byte[]
	 * @return 解压后的String
	 */
	public static String ungzip2(byte[] data) {
		String string = null;
		try {

			ByteArrayInputStream bytein = new ByteArrayInputStream(data);
			GZIPInputStream gzin = new GZIPInputStream(bytein);

			ObjectInputStream in = new ObjectInputStream(gzin);
			// data must come from gzip(String); a different serialized object fails this cast.
			string = (String) in.readObject();

			in.close();
			gzin.close();
			bytein.close();
		} catch (ClassNotFoundException e1) {
			log.error("readCompressObject1 " + e1);
		} catch (IOException e) {
			log.error("readCompressObject2 " + e);
		}
		return string;
	}
}
