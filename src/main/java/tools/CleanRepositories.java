/*
 * Deletes the generated negotiation files from the doc folders of Domaine1 to Domaine9. A file is
 * deleted when its name contains any of the listed markers. Paths that are not directories are
 * skipped, and subfolders are not searched.
 */
package tools;

import java.io.File;

public class CleanRepositories {
	
	public CleanRepositories() {
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine1/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine2/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine3/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine4/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine5/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine6/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine7/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine8/doc/");
		this.clearDirectory("E:/JAVA/SWAN PROTO/Domaine9/doc/");
	}
	private void clearDirectory(String path){
		File f = new File(path);
		File list[] = null;
		if(f.isDirectory())  {
			list = f.listFiles();
			for(int i = 0; i< list.length;i++) {
				// Substring tests match anywhere in the name, so "QosbudgetSet" also matches
				// ContractQosbudgetSet files. The outcome of delete is not checked, so a file that
				// cannot be removed stays there without any message.
				if ((list[i].getName().indexOf("ContractQosbudgetSet")!= -1)||(list[i].getName().indexOf("selectedContract")!= -1)||
						(list[i].getName().indexOf("QosbudgetSet")!= -1)||(list[i].getName().indexOf("routesvideo")!= -1)||
						list[i].getName().indexOf("NegotiationResult")!= -1){
					System.out.println("********DELETE : "+list[i].getPath());
					list[i].delete();
				}
			}
		}
	}
	public static void main(String[] args) {
		new CleanRepositories();
	}
}
