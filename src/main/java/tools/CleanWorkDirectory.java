/*
 * Deletes the work folders of SP1 to SP8, including everything inside them and the folders
 * themselves, and prints each entry before removing it.
 */
package tools;

import java.io.File;

public class CleanWorkDirectory {
	
	public CleanWorkDirectory() {
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP1/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP2/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP3/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP4/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP5/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP6/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP7/work");
		this.clearDirectory("E:/JAVA/SWAN PROTO/SP8/work");
	}
	private void clearDirectory(String path){
		File f = new File(path);
		File list[] = null;
		if(f.isDirectory())  {
			list = f.listFiles();
			for(int i = 0; i< list.length;i++) {
				System.out.println("********DELETE : "+list[i].getPath());
				// Children are emptied first because File.delete does not remove a directory that
				// still has contents.
				if(list[i].isDirectory()) {
					this.clearDirectory(list[i].getPath());
				}
				list[i].delete();
			}
		}
		// This runs even when path is not a directory, so a plain file at that path is deleted
		// too.
		f.delete();		
	}
	public static void main(String[] args) {
		new CleanWorkDirectory();
	}
}
