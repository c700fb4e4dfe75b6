/*
 * Deletes files and directories under a path, doing the work inside the constructors. Anything
 * modified more recently than a given number of days is kept, and 0 days means age is ignored. The
 * plain constructors recurse through the whole tree; the isAnswer form looks only one level down.
 * Failures are not reported to the caller.
 */
package com.elberio.mtsclient.utils;

import java.io.File;

public class DeleteFolder {

	boolean flag = true;
	/**
	 * This field is overwritten by each deleteFolder and deleteFile call, so it holds only the
	 * most recent path.
	 */
	File file = null;
	final static String tag = "DeleteFolder";

	public DeleteFolder(String sPath){
		deleteFolder(sPath,0);
	}

	public DeleteFolder(String sPath,int days){
		deleteFolder(sPath,days);
	}

	public DeleteFolder(String sPath,int days,boolean isAnswer){
		if(isAnswer){
			file = new File(sPath);
			if(!file.exists()){
				return;
			}else{
				if(file.isFile()){
					deleteFile(sPath,days);
				}else{
					if(!sPath.endsWith(File.separator))
						sPath = sPath + File.separator;
					File dirFile = new File(sPath);
					if(!dirFile.exists() || !dirFile.isDirectory()){
						return;
					}else{
						// only the top level is cleared; subdirectories are removed only if old and empty
						File[] files = dirFile.listFiles();   
						for(int i=0; i<files.length; i++){
							if(files[i].isFile()){
								deleteFile(files[i].getAbsolutePath(),days);
							}else{
								// A subdirectory is removed only if it is old enough and
								// File.delete succeeds, which needs it to be empty; its contents
								// are not walked.
								if(contrast(files[i].lastModified(),days))
									files[i].delete();
							}
						}
						if(contrast(dirFile.lastModified(),days))
							dirFile.delete();
					}
				}
			}
		}else
			deleteFolder(sPath,days);
	}

	public  void deleteFolder(String sPath,int days) {
		try {
			file =new File(sPath);
			if(file.exists())
			{
				if (file.isFile())
				{
					deleteFile(sPath,days);
				}
				else
				{
					deleteDirectory(sPath,days);
				}
			}
		} catch (Exception e) {
			// Any exception is swallowed, so the constructors never fail because of deletion.
			return ;
		}
	}
	
	// true if the timestamp is at least the given number of days old, or days is 0
	public boolean contrast(long filelm,long days){
		if(days==0)
			return true;
		// For example, days=3 gives a cutoff of now minus 259,200,000 ms, and a file modified
		// after that is kept. The multiplication is done in long because days is a long.
		long currentlm = System.currentTimeMillis()-days*1000*60*60*24;
		if(filelm > currentlm)
			return false;
		else
			return true;
	}
			 

	public  void deleteFile(String sPath,int days) {
		file =new File(sPath);
		if (file.isFile() && file.exists()&&contrast(file.lastModified(),days))
		{
			file.delete();
			flag = true;
		}
	}


	/**
	 * Children are handled first so the directory can be empty by the time its own delete is
	 * tried. A directory that still holds recent files makes File.delete fail, so it is kept.
	 */
	public  void deleteDirectory(String sPath,int days){
		if(!sPath.endsWith(File.separator))
			sPath = sPath + File.separator;

		File dirFile = new File(sPath);

		if(!dirFile.exists() || !dirFile.isDirectory())
		{
			return ;
		}

		File[] files = dirFile.listFiles();   
		for(int i=0; i<files.length; i++)
		{

			if(files[i].isFile())
			{
				deleteFile(files[i].getAbsolutePath(),days);
			}
			else
			{
				deleteDirectory(files[i].getAbsolutePath(),days);
			}
		}
		if(contrast(dirFile.lastModified(),days))
			dirFile.delete();
	}


}
