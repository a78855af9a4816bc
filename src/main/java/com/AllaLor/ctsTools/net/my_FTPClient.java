package com.AllaLor.ctsTools.net;

import com.AllaLor.ctsTools.Regex.Regex;
import com.AllaLor.ctsTools.myUtility.Functions;
import com.AllaLor.ctsTools.myUtility.myFile;
import com.AllaLor.ctsTools.myUtility.myString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class my_FTPClient
{
	//#region FTP服务器状态属性 
	private String hostname = "";
	private String username = "";
	private String password = "";
	private int timeoutSeconds = 120;
	private int port = FTP.DEFAULT_PORT;
	private String currentDir = "/";
	private String _encoding = "GBK";
	///服务器是否登录
	private boolean loggedIn = false;
	private String replyText;
	private int replyCode;
	//#endregion

	private FTPClient ftpClient;

	//--------------------------------------------------------------------- 
	public my_FTPClient()
	{
		
	}
	
	public my_FTPClient(String Hostname)
	{
		hostname = Hostname;
		if (hostname.indexOf(":") > 0)
		{
			hostname = Functions.Substring(Hostname, "", ":");
			port = Functions.atoi(Functions.Substring(Hostname, ":", ""));
		}
	}

	public my_FTPClient(String Hostname, String Username, String Password)
	{
		hostname = Hostname;
		if (hostname.indexOf(":") > 0)
		{
			hostname = Functions.Substring(Hostname, "", ":");
			port = Functions.atoi(Functions.Substring(Hostname, ":", ""));
		}
		username = Username;
		password = Password;

	}

	/**
	 * 连接并登录FTP服务器
	 */
	public void Login()
	{
		// A new login always replaces the old session instead of reusing it.
		if (loggedIn) //判断是否已经连接过服务器，先断开连接
			this.Close();
		//连接服务器
		try
		{
			ftpClient = new FTPClient();
			// Timeouts are kept in seconds and converted to milliseconds. The default 120 gives
			// 120000.
			ftpClient.setConnectTimeout(timeoutSeconds * 1000);
			ftpClient.setDataTimeout(timeoutSeconds * 1000);
			//设置FTPClient使用字符集_encoding，否则中文文件名无法正常处理
			ftpClient.setControlEncoding(_encoding);
			 
			ftpClient.connect(hostname, port);
			// 判断是否连接成功
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				if (ftpClient.login(username, password))
				{
					loggedIn = true;
					//设置操作文件类型为二进制
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE); 
					//查询服务器是否支持UTF8编码
					ftpClient.sendCommand("FEAT");
					String strFeat=ftpClient.getReplyString();
					// Some servers list UTF8 in their FEAT reply. The control encoding is fixed when
					// connecting, so the client connects again to use UTF8 in this session.
					if (strFeat.indexOf("UTF8")>=0 && !this._encoding.equals("UTF8"))
					{
						this._encoding="UTF8";
						ftpClient.disconnect();
						this.Login();
						return;
					}
					//设定主动模式传递数据端口
					ftpClient.setActivePortRange(9000, 9100);					
				}
			}
		} 		
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} 
		// A refused connection or login is reported like a failed connect, and the client stays logged out.
		if (!loggedIn)
		{
			String strReply = ftpClient.getReplyString();
			this.Close();
			throw new RuntimeException("FTP客户端出错！" + strReply);
		}
		// After reconnecting, the stored currentDir is applied to the new session.
		this.ChangeDir(currentDir);
	}

	public void Close()
	{
		closeConnection();
	}

	//--------------------------------------------------------------------- 
	//Public Properties 
	//--------------------------------------------------------------------- 


	/**
	 * 获取当前文件传输类型
	 */
	private TransferType transferType;
	public TransferType GetTransferType()
	{
		return transferType;
	}
	/** 
	 * 设置文件传输类型 
	 */
	public void SetTransferType(TransferType ttType)
	{
		if (!this.loggedIn) this.Login();
		if (ttType == TransferType.Binary)
		{
			sendCommand("TYPE I");
		}
		else
		{
			sendCommand("TYPE A");
		}


		//Check which error was returned   
		if (replyCode != FTPReply.COMMAND_OK)
		{
			// substring(4) strips the three-digit reply code and the following space from the
			// reply text.
			FtpException e = new FtpException(
					replyText.substring(4));
			OnFTPclientErrOccured("SetTransferType()", e.getMessage(), e, false);
			return;
		}

		transferType = ttType;
	}



	//--------------------------------------------------------------------- 
	//Public Methods 
	//--------------------------------------------------------------------- 


	/**
	 * 罗列文件的详细信息
	 */
	public FTPFile[] ListDirDetail(String strPathName)
	{
		FTPFile[] files = new FTPFile[0];
		// windows path to ftp path
		if (strPathName.indexOf("\\")>=0)
		{
			strPathName = strPathName.replace("\\", "/");
		}
		String sSearch = strPathName;
		if (Regex.IsMatch(strPathName, "[*]|[?]")) //如果文件名称中包括*和？，这需要找到文件的路径
		{
			sSearch = strPathName.lastIndexOf("/") >= 0 ? strPathName.substring(0,strPathName.lastIndexOf("/")) : "";
		}

		String strSearchPath = resolvePath(sSearch);
		
		if (!this.loggedIn) this.Login();
		try
		{
			FTPFile[] allFiles = ftpClient.listFiles(strSearchPath);
			
			//部分文件名称需要改为完整
			int iFileCount = 0;
			for (FTPFile f:allFiles)
			{				
				// Each entry is renamed to its full remote path. An empty name marks an entry the
				// mask rejected.
				String s = strSearchPath + "/" + f.getName();
				if (!this.Check_mask(s, resolvePath(strPathName))) //判断是否符合要求
					f.setName("");
				else //否则增加完整路径
				{
					f.setName(s);
					iFileCount++;
				}
			}
			//重组FTPFile类型文件
			if (iFileCount>0)
			{
				files=new FTPFile[iFileCount];
				int i = 0;
				for (FTPFile f : allFiles)
				{
					// This copy depends on rejected entries having an empty name, so the array
					// ends up exactly iFileCount long.
					if (f.getName().length()>0)
						files[i++] = f;					
				}	
			}
		} 
		catch (Exception e)
		{
			throw new RuntimeException("FTP客户端出错！", e);
		}
		return files;

	}


	public  void Delete(String strFileName)
	{
		if (!this.loggedIn) this.Login();
		try
		{ 
			ftpClient.deleteFile(strFileName);
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * 改名
	 * @param strOldFileName 原文件及路径
	 * @param strNewFileName 新文件及路径
	 */
	public void Rename(String strOldFileName, String strNewFileName)
	{
		if (!this.loggedIn) this.Login();
		try
		{
			ftpClient.rename(strOldFileName, strNewFileName);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 下载远程文件夹中所有文件夹及其中文件
	 * @param strRemoteFolder_withNameMask
	 * @param strFolder
	 * @return
	 */
	public boolean Download(String strRemoteFolder_withNameMask, String strFolder)
	{
		// Without the trailing separator, the join below gives a single separator.
		strFolder = myString.TrimEnd(strFolder, File.separator);
		//下载文件
		for(FTPFile f : ListDirDetail(strRemoteFolder_withNameMask))
		{
			if (f.isFile())
			{				
				String sRemoteFileName = f.getName();
				// Turns the remote path into a relative local path. For example "/ftp/a/b.gif"
				// becomes "ftp/a/b.gif" (with this machine's separator).
				String sLocalFileName = myString.TrimStart(f.getName().replace('/', File.separatorChar), File.separator); //用本机路径分隔符替换FTP路径中的斜杠符号
				// Names containing a ".." segment are skipped, so the joined path stays under
				// strFolder.
				if (hasParentSegment(sLocalFileName)) //不允许路径跳出本地文件夹
					continue;
				sLocalFileName = strFolder + File.separator + sLocalFileName; //计算本地完整路径
				this.Download(sRemoteFileName,sLocalFileName,true);
			}
			else
				this.Download(f.getName(),strFolder);
		}
		return true;
		
	}

	/**
	 * 判断路径中是否包含上级目录（..）
	 */
	private static boolean hasParentSegment(String strPath)
	{
		// The split covers both separators, since the name may still hold either one. The trim
		// also catches " .. ".
		for (String part : strPath.split("[\\\\/]"))
		{
			if (part.trim().equals(".."))
				return true;
		}
		return false;
	}
	

	 public boolean Download(String strRemoteFileName,String strLocalFileName,boolean PermitOverwrite)
	 {
		//#region parameters checking 
		if (strLocalFileName.equals(""))
		{
			File dirFile = new File(".");
			// With no local name, the file goes under the process working directory, with "/"
			// turned into this machine's separator.
			strLocalFileName = dirFile.getAbsolutePath() + strRemoteFileName.replace('/', File.separatorChar);
		} 

		// When the file exists and overwriting is off, false is returned and nothing is
		// transferred.
		if (myFile.Exists(strLocalFileName) && (!PermitOverwrite))
		{
			FtpException ex = new FtpException("Target file already exists");
			return false;
		}
		
		String s=myFile.getDirectoryName(strLocalFileName);
		if (!myFile.DirectoryExists(s)) 
			myFile.CreateDirectorys(s); //创建本地出现的文件夹
		 
		if (strRemoteFileName.indexOf("\\")>=0)
		{
			strRemoteFileName = strRemoteFileName.replace("\\", "/");
		}
		// Relative remote names are joined to currentDir with exactly one "/" between them.
		if (!strRemoteFileName.startsWith("/"))
		{
			String sDir = this.currentDir;
			if(sDir.endsWith("/"))
				strRemoteFileName = sDir + strRemoteFileName; 
			else 
				strRemoteFileName = sDir + "/" + strRemoteFileName;
		}
		
		if (!this.FileExist(strRemoteFileName)) //判断远程文件是否存在
		{
			return false;
		}
		if (!this.loggedIn) this.Login();
		try
		{			 
			//下载远程文件到本地
			File f = new File(strLocalFileName);
			FileOutputStream os = new FileOutputStream(f);
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.retrieveFile(strRemoteFileName, os);
			os.close();
			return true;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} 
	}
	 
	 /**
	  * 把远程服务器上的文件保存到本地
	  * @param strRemoteFileName 远程文件
	  * @param strSaveFilename 另存为……，本地只是一个路径
	  * @param response 文件流
	  * @return 1=下载成功，-1=下载失败，远程文件不存在
	  */
	 public int Download(String strRemoteFileName,String strSaveFilename,HttpServletResponse response)
	 {
		//#region parameters checking 
		if (myString.IsNullOrEmpty(strSaveFilename))
		{
			strSaveFilename = myFile.getFileName(strRemoteFileName);
		}
		if (strRemoteFileName.indexOf("\\")>=0)
		{
			strRemoteFileName = strRemoteFileName.replace("\\", "/");
		}
		if (!strRemoteFileName.startsWith("/"))
		{
			String sDir = this.currentDir;
			if(sDir.endsWith("/"))
				strRemoteFileName = sDir + strRemoteFileName; 
			else 
				strRemoteFileName = sDir + "/" + strRemoteFileName;
		}
		
		if (!this.FileExist(strRemoteFileName)) //判断远程文件是否存在
		{
			// -1 means the remote file was not found. No header is written in that case.
			return -1;
		}
		if (!this.loggedIn) this.Login();
		
		try
		{			 
			//下载远程文件到本地
			//指定文件编码，解决firefox浏览器中文件名称乱码问题
			if (Functions.Browser_name().indexOf("firefox")>=0)
				strSaveFilename = "\"" + strSaveFilename + "\"";
			else
				strSaveFilename=Functions.strURL_Encode(strSaveFilename);
			
			response.setHeader("content-disposition", "attachment;filename=" + strSaveFilename); 
			//为图像文档增加抬头
			if(Regex.IsMatch(myFile.getExtension(strRemoteFileName), "gif|jpg|jpeg|png|bmp|tif"))
			{
				response.setHeader("Content-Type", "image/jpeg");				
			}
			
			ftpClient.setBufferSize(1024);			
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			InputStream is = ftpClient.retrieveFileStream(strRemoteFileName);
			if (is == null) return -1;
			OutputStream os = response.getOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The stream is copied in chunks of up to 1024 bytes until read returns no more data.
			while ((len = is.read(buffer)) > 0)
			{
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			ftpClient.completePendingCommand();

			return 1;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} 
	}

	
	 /**
	  * 上传指定文件夹下所有文件到服务器
	  * @param strFileNameMask 包括掩码的本地文件名称
	  * @param strFolder 本地文件夹
	  * @return 
	  */
	 public boolean  UploadDir(String strFolder,String strFileNameMask)
	 {
		 boolean Result=false;
		 File f_Folder=new File(strFolder);
		 String s;
		 //------------------------------------
		 for(File f:f_Folder.listFiles())
		 {
			 s=f.getPath();
			 if (this.Check_mask(s, strFileNameMask)) //判断是否符合要求
			 {
				 if (f.isFile())
					 Result=this.Upload(s,"");
				 else if (f.isDirectory())
					 Result=this.UploadDir(s,"*");
			 }
		 }
		 return Result;
	 }
	 
	/**
	 * 判断字符是否符合掩码条件
	 * @param strFullName 需要验证的字符 如：/ftp/aaa/ab.gif
	 * @param strMask 掩码，如：/ftp/aaa/*
	 * @return true 符合条件，false 不符合条件
	 */
	public boolean Check_mask(String strFullName,String strMask)
	{
		boolean result=true;
		if (strMask.length()>0 && !strMask.equals("*")) //如果掩码为空字符串或*，则直接返回true
		{
			//掩码不含文件夹时只比较文件名
			if (strMask.indexOf("/")<0 && strMask.indexOf("\\")<0)
				strFullName = myFile.getFileName(strFullName);
			if (strMask.indexOf("*")>=0)
			{
				// The piece before '*' starts the name and the piece after it ends it.
				String[] ayMask = strMask.split("[*]"); 
				if(!strFullName.startsWith(ayMask[0]))
				{
					result=false;
				}
				if(ayMask.length>1 && !strFullName.endsWith(ayMask[1]))
				{
					result=false;
				}
			} 
			else if(strMask.indexOf("?")>0)
			{
				// A ? mask needs the same length, and each ? matches exactly one character. For
				// example "a?c" matches "abc" but not "abcd".
				if (strFullName.length()!= strMask.length())
					result=false;			
				boolean IsOK = true;
				for (int i = 0; i < strFullName.length() && i < strMask.length(); i++)
				{
					if (strFullName.charAt(i) != strMask.charAt(i) && strMask.charAt(i) != '?')
					{
						IsOK = false;
						break;
					}
				}
				if (!IsOK) result=false;
			}
		}
		return result;
	}
	/** 
	 * Transfers a local file to the server 
	 *  
	 * @param localFilename full path to the local file 
	 * @param targetFilename target filename, relative to the current 
	 *        wording directory. If omitted, the original filename is used. 
	 * @return true=成功，false=失败
	 */ 
	public boolean Upload(String localFilename,String targetFilename )
	{
		//#region parameters checking 
		File f = new File(localFilename);
		if (!f.exists())
		{
			FtpException ex =
				new FtpException("File " +
						localFilename + " not found");
			return false;
		}

		//--默认使用同样拟上传的文件名称，但去掉了盘符
		if (targetFilename.trim().equals(""))
		{
			targetFilename = f.getAbsolutePath().substring(f.getAbsoluteFile().toPath().getRoot().toString().length());
		}
		//--通过currentDir属性格式化路径
		targetFilename=resolvePath(targetFilename);
		try
		{ //设置FTPClient使用字符集_encoding，否则中文文件名无法正常处理
			targetFilename=new String(targetFilename.getBytes(this._encoding),this._encoding);
		}catch(Exception ex)
		{
			
		}

		//--得到父目录,必须为以斜杠分隔符的形式	
		String ts=targetFilename;
		String s="";
		if (ts == null || ts.equals(""))
			s="";
		else
		{
			// This finds the parent directory, which is created if missing before storing; a file
			// in the root has the parent "/".
			int i = ts.lastIndexOf("/");
			if (i > 0)
				s = ts.substring(0,i);
			else
				s = ts.substring(0,i+1);
		}
		//-检查FTP服务器上是否存在该目录
		if (!loggedIn) Login();
		if (!this.DirExist(s)) //如果目录不存在，则先创建该目录
			this.MakeDir(s);
		try
		{
			//上载文件到远程服务器
			FileInputStream is = new FileInputStream(f); 
			ftpClient.setBufferSize(1024);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			boolean result=ftpClient.storeFile(targetFilename, is); 
			if (!result)
			{
				// Passive mode stays on for every later transfer on this client.
				ftpClient.enterLocalPassiveMode();
				is.close();
				is = new FileInputStream(f);
				result=ftpClient.storeFile(targetFilename, is); 
			}			
			is.close();
			return result;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} 
	}


	

	 
	/**
	 * 返回相对于服务器ERC目录的完整路径
	 * @param s 一般为相对于服务器Erc目录的相对路径，如：ServerDir/abc/a.gif
	 * @return 返回完整路径，如：/ercroot/ServerDir/abc/a.gif
	 */
	private String resolvePath(String s)
	{
		String retValue;
		retValue=s;
		if (s==null || s=="")
			retValue = this.currentDir;
		
		// Backslashes become "/" before the currentDir prefix is added. For example "abc\a.gif"
		// under "/ercroot" becomes "/ercroot/abc/a.gif".
		if (s.indexOf("\\")>=0)
			retValue = s.replace("\\", "/");
		
		String newValue="";
		if (retValue.startsWith("/")) newValue = retValue;
		else
		{
			String sDir = this.currentDir;		
			if(sDir.endsWith("/"))
				newValue = sDir + retValue; 
			else 
				newValue = sDir + "/" + retValue;			
		}
		
		if(newValue.startsWith("/"))
			retValue = newValue;		
		return retValue;
	}
	
	 
	/**
	 * Im Gegensatz zu MS-DOS sieht ein kompletter Pfad   unter Unix
	 * wie folgt aus: 
	 * MS-DOS:  e:\temp\test\ 
	 * Unix:      /temp/test/ 
	 */ 

	/**
	* Changes the current working directory to the root directory
	*/
	public void HomeDir()
	{
		if (!this.loggedIn) this.Login();
		sendCommand("CWD /");
	//Check the returned value;   
		if (replyCode != FTPReply.FILE_ACTION_OK)
		{
			FtpException e =
			new FtpException(replyText.substring(4));
			OnFTPclientErrOccured("HomeDir()", e.getMessage(), e, false);
			return;
		}
		currentDir=""; //对应的内部变量也必须重新赋值
	}


	/** 
	 * Transfers the current wording directory one level up 
	 * Same effect as calling ChangeDir("..") 
	 */ 
	public void ParentDir()
	{
		if (!this.loggedIn) this.Login();
		sendCommand("CWD ..");
		//Check the returned value;   
		if (replyCode != FTPReply.FILE_ACTION_OK)
		{
			FtpException e =
			new FtpException(replyText.substring(4));
			OnFTPclientErrOccured("ParentDir()", e.getMessage(), e, false);
			return;
		}
		try
		{
			this.currentDir=ftpClient.printWorkingDirectory();
		}catch(Exception e)
		{
			
		}
	}


	/** 
	 * Creates a directory which specifies the relative or absolute path   
	 *     
	 * @param dirpath directory to be created   
	 */ 
	public boolean MakeDir(String dirpath)
	{
		if (!this.loggedIn) this.Login();
		dirpath = resolvePath(dirpath);
		// Create all directories from strDirName        
		StringTokenizer dirs = new StringTokenizer(dirpath, "/");
		int dircount = dirs.countTokens();
		String PathToCreate = ""; 
		while (dirs.hasMoreElements())
		{
			// Directories are built one level at a time, so "/a/b" issues mkd "/a" and then
			// "/a/b". Failures are ignored because levels that already exist also fail.
			PathToCreate += "/" + (String) dirs.nextElement();
			try
			{
			  ftpClient.mkd(PathToCreate);
			}
			catch(Exception e)
			{
				
			}
			
		}
		return this.DirExist(dirpath);
	}

	public boolean FileExist(String strFileName)
	{
		if (!this.loggedIn) this.Login();
		boolean flag = false;
		FTPFile[] files = listFiles(strFileName);
		if (files == null)
			return false;
		
		// Only the last name component is compared, and the comparison ignores case.
		strFileName = myFile.getFileName(strFileName);
		 
		for (FTPFile f : files)
		{
			if (f.isFile())
			{
				if (f.getName().equalsIgnoreCase(strFileName))
				{
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	 

	/**
	 * 判断文件夹是否存在
	 * @param strDirName 文件夹名称
	 * @return true=文件夹存在，false=文件夹不存在
	 */
	public boolean DirExist( String strDirName)
	{
		if (!this.loggedIn) this.Login();
		boolean flag = false;
		// A folder is a path the server can change to; the server then goes back to the current folder.
		try
		{
			flag = ftpClient.changeWorkingDirectory(strDirName);
			ftpClient.changeWorkingDirectory(resolvePath(""));
		}catch(Exception e)
		{
			
		}
		return flag;
	}
	
	/**
	 * 获取服务器文件列表，失败时切换到被动模式再试一次
	 * @param fileName 如果该值不为空，表示获得该参数对应的详细信息
	 * @return 服务器文件详细信息对应的类
	 */
	private FTPFile[] listFiles(String fileName)
	{
		FTPFile[] files=null;
		try
		{
			if (!myString.IsEmpty(fileName))
			{
				files = ftpClient.listFiles(fileName);
				// A file path should list exactly one entry. Any other count retries once in
				// passive mode, and passive mode stays on afterwards.
				if (files.length!=1) //再试一次
				{
					ftpClient.enterLocalPassiveMode();//切换到被动模式
					files = ftpClient.listFiles(fileName);
				}
			}
			else 
			{
				files = ftpClient.listFiles();
				// An empty listing of the working directory is retried once in passive mode.
				if (files.length==0 || files==null)//再试一次
				{
					ftpClient.enterLocalPassiveMode();//切换到被动模式
					files = ftpClient.listFiles();
				}
			}
		}catch(Exception e)
		{
			
		}
		return files;
	}

	 

	
	/**
	 * 删除空的文件夹
	 * @param strDirName 服务器文件夹名字
	 * @return true=删除成功，false=不成功
	 */
	public boolean RemoveDir( String strDirName )
	{
		boolean flag = true;
		if (!this.loggedIn) this.Login();

		sendCommand("RMD " + strDirName);
		//Check the returned value of this operation.        
		
		if(replyCode != FTPReply.FILE_ACTION_OK)
		{
			FtpException e =
			new FtpException(replyText.substring(4));
			this.OnFTPclientErrOccured("RemoveDir()", e.getMessage(), e, false);
			flag = false;
		}
		return flag;
	}


	/**
	* Transfers the current wording directory to strDirName
	* If directory not exist, will remain in the current directory 
	*     
	* @param strDirName The new directory to change to 
	*/
	/**
	 * 修改当前目录到相对路径
	 * @param strDirName 相对路径 类似 .. 为后退目录，.为返回当前目录
	 * @return true=成功
	 */
	public boolean ChangeDir(String strDirName)
	{
		// "." and "" return false without contacting the server.
		if (strDirName.equals(".") || strDirName.equals(""))
			return false;
		if (!this.loggedIn) this.Login();
		boolean flag = false;
		try
		{
			flag = ftpClient.changeWorkingDirectory(strDirName);
			if (flag)
				currentDir=ftpClient.printWorkingDirectory();
		}catch(Exception e)
		{
			
		}
		return flag;

	}


	public void setTimeout(int value)
	{
		timeoutSeconds = value;
	}

	/**
	 * The passive setting is ignored. Passive mode is entered only by the retries in listFiles and
	 * Upload.
	 */
	public void setUsePassive(boolean value)
	{
		// 不执行任何操作
	}


	//---------------------------------------------------------------------
	//Private Helper Methods
	//---------------------------------------------------------------------

	//Cleans up the socket connection
	private void closeConnection()
	{

		//---close socket connection
		try
		{ 
			if (ftpClient!=null)
			{
				// Setting the client to null makes the next Login build a fresh FTPClient.
				ftpClient.disconnect();
				ftpClient=null;
			}
		} 
		catch (IOException e)
		{				
			e.printStackTrace();
			throw new RuntimeException("关闭FTP连接发生异常！", e);
		} 
		this.loggedIn = false;
	}


	private void sendCommand(String command)
	{

		try
		{ 
			ftpClient.sendCommand(command); 
			try
			{ 
				replyText =ftpClient.getReplyString();
				replyCode = ftpClient.getReplyCode();
				// The server is closing the control connection. Closing here resets loggedIn, so
				// the next call logs in again.
				if (replyCode == FTPReply.SERVICE_NOT_AVAILABLE)
					this.closeConnection();
			}catch(Exception ex)
			{
				///FTPServer没有回应
			}
			

		} catch (Exception e)
		{
			// No reply was read: the command counts as failed, not as the previous command's reply.
			replyCode = 0;
			replyText = "000 " + e.getMessage();
		}

	}
	 

	/**
	 * 发生错误时触发该函数
	 * @param fun_name
	 * @param err_msg
	 * @param ex
	 * @param bThrow
	 */
	public void OnFTPclientErrOccured(String fun_name, String err_msg, FtpException ex, boolean bThrow)
	{
		Functions.debug(myString.Format("调用FTP函数：{0}错误\n原因：{1}", fun_name, err_msg));
	}
	


	//---------------------------------------------------------------------
	// A "Transfer Type" is the format used to transfer files.
	 

	/**
	* Transfer types. Only BINARY and ASCII are supported
	* BINARY - Used for non-text files
	* ASCII - Used for text files
	* EBCDIC - Used for text files on old Operating Systems
	*	 
	* In this sample code only BINARY and ASCII are used
	* Local copy routines would have to be written to support EBCDIC
	*/
	public enum TransferType
	{
		Binary,
		ASCII;
	}

	//---------------------------------------------------------------------


}
