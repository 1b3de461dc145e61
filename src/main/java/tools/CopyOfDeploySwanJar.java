/*
 * Copies four deployment files from the SP1 tree into the same relative places under SP2 to SP8,
 * replacing the copies there. The files are the services jar, the Axis server-config.wsdd,
 * axis.jar and the negotiation.html page. The copies run one file type at a time, in that order,
 * and print each destination first. All copies share one try block, so the first failure stops
 * every copy after it and prints only its stack trace.
 */
package tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class CopyOfDeploySwanJar {

	public CopyOfDeploySwanJar() {
		// SP1 is the source for every file type; the sp2 to sp8 files are its destinations.
		File source=new File("E:/JAVA/SWAN PROTO/SP1/axml/WEB-INF/lib/swanservices.jar");
		File sp2=new File("E:/JAVA/SWAN PROTO/SP2/axml/WEB-INF/lib/swanservices.jar");
		File sp3=new File("E:/JAVA/SWAN PROTO/SP3/axml/WEB-INF/lib/swanservices.jar");
		File sp4=new File("E:/JAVA/SWAN PROTO/SP4/axml/WEB-INF/lib/swanservices.jar");
		File sp5=new File("E:/JAVA/SWAN PROTO/SP5/axml/WEB-INF/lib/swanservices.jar");
		File sp6=new File("E:/JAVA/SWAN PROTO/SP6/axml/WEB-INF/lib/swanservices.jar");
		File sp7=new File("E:/JAVA/SWAN PROTO/SP7/axml/WEB-INF/lib/swanservices.jar");
		File sp8=new File("E:/JAVA/SWAN PROTO/SP8/axml/WEB-INF/lib/swanservices.jar");
		
		// The second group uses a 2 suffix on its variable names: sp22 is SP2's config file, sp32
		// is SP3's, and so on.
		File source2=new File("E:/JAVA/SWAN PROTO/SP1/axml/WEB-INF/server-config.wsdd");
		File sp22=new File("E:/JAVA/SWAN PROTO/SP2/axml/WEB-INF/server-config.wsdd");
		File sp32=new File("E:/JAVA/SWAN PROTO/SP3/axml/WEB-INF/server-config.wsdd");
		File sp42=new File("E:/JAVA/SWAN PROTO/SP4/axml/WEB-INF/server-config.wsdd");
		File sp52=new File("E:/JAVA/SWAN PROTO/SP5/axml/WEB-INF/server-config.wsdd");
		File sp62=new File("E:/JAVA/SWAN PROTO/SP6/axml/WEB-INF/server-config.wsdd");
		File sp72=new File("E:/JAVA/SWAN PROTO/SP7/axml/WEB-INF/server-config.wsdd");
		File sp82=new File("E:/JAVA/SWAN PROTO/SP8/axml/WEB-INF/server-config.wsdd");
		
		// Third group, with a 3 suffix: the axis.jar copies.
		File source3=new File("E:/JAVA/SWAN PROTO/SP1/axml/WEB-INF/lib/axis.jar");
		File sp23=new File("E:/JAVA/SWAN PROTO/SP2/axml/WEB-INF/lib/axis.jar");
		File sp33=new File("E:/JAVA/SWAN PROTO/SP3/axml/WEB-INF/lib/axis.jar");
		File sp43=new File("E:/JAVA/SWAN PROTO/SP4/axml/WEB-INF/lib/axis.jar");
		File sp53=new File("E:/JAVA/SWAN PROTO/SP5/axml/WEB-INF/lib/axis.jar");
		File sp63=new File("E:/JAVA/SWAN PROTO/SP6/axml/WEB-INF/lib/axis.jar");
		File sp73=new File("E:/JAVA/SWAN PROTO/SP7/axml/WEB-INF/lib/axis.jar");
		File sp83=new File("E:/JAVA/SWAN PROTO/SP8/axml/WEB-INF/lib/axis.jar");
		
		// Fourth group, with a 4 suffix: the negotiation page under jsp rather than WEB-INF.
		File source4=new File("E:/JAVA/SWAN PROTO/SP1/axml/jsp/negotiation.html");
		File sp24=new File("E:/JAVA/SWAN PROTO/SP2/axml/jsp/negotiation.html");
		File sp34=new File("E:/JAVA/SWAN PROTO/SP3/axml/jsp/negotiation.html");
		File sp44=new File("E:/JAVA/SWAN PROTO/SP4/axml/jsp/negotiation.html");
		File sp54=new File("E:/JAVA/SWAN PROTO/SP5/axml/jsp/negotiation.html");
		File sp64=new File("E:/JAVA/SWAN PROTO/SP6/axml/jsp/negotiation.html");
		File sp74=new File("E:/JAVA/SWAN PROTO/SP7/axml/jsp/negotiation.html");
		File sp84=new File("E:/JAVA/SWAN PROTO/SP8/axml/jsp/negotiation.html");
		
		// Every destination is printed before its copy, so after a failure the last printed path
		// is the one that failed.
		try {
			System.out.println("********UPDATE : "+sp2.getPath());
			this.copyFile(source,sp2);
			System.out.println("********UPDATE : "+sp3.getPath());
			this.copyFile(source, sp3);
			System.out.println("********UPDATE : "+sp4.getPath());
			this.copyFile(source, sp4);
			System.out.println("********UPDATE : "+sp5.getPath());
			this.copyFile(source, sp5);
			System.out.println("********UPDATE : "+sp6.getPath());
			this.copyFile(source, sp6);
			System.out.println("********UPDATE : "+sp7.getPath());
			this.copyFile(source, sp7);
			System.out.println("********UPDATE : "+sp8.getPath());
			this.copyFile(source, sp8);
			
			// The config copies start only after all seven jar copies have succeeded.
			System.out.println("********UPDATE : "+sp22.getPath());
			this.copyFile(source2,sp22);
			System.out.println("********UPDATE : "+sp32.getPath());
			this.copyFile(source2, sp32);
			System.out.println("********UPDATE : "+sp42.getPath());
			this.copyFile(source2, sp42);
			System.out.println("********UPDATE : "+sp52.getPath());
			this.copyFile(source2, sp52);
			System.out.println("********UPDATE : "+sp62.getPath());
			this.copyFile(source2, sp62);
			System.out.println("********UPDATE : "+sp72.getPath());
			this.copyFile(source2, sp72);
			System.out.println("********UPDATE : "+sp82.getPath());
			this.copyFile(source2, sp82);
			
			System.out.println("********UPDATE : "+sp23.getPath());
			this.copyFile(source3,sp23);
			System.out.println("********UPDATE : "+sp33.getPath());
			this.copyFile(source3, sp33);
			System.out.println("********UPDATE : "+sp43.getPath());
			this.copyFile(source3, sp43);
			System.out.println("********UPDATE : "+sp53.getPath());
			this.copyFile(source3, sp53);
			System.out.println("********UPDATE : "+sp63.getPath());
			this.copyFile(source3, sp63);
			System.out.println("********UPDATE : "+sp73.getPath());
			this.copyFile(source3, sp73);
			System.out.println("********UPDATE : "+sp83.getPath());
			this.copyFile(source3, sp83);
			
			
			System.out.println("********UPDATE : "+sp24.getPath());
			this.copyFile(source4,sp24);
			System.out.println("********UPDATE : "+sp34.getPath());
			this.copyFile(source4, sp34);
			System.out.println("********UPDATE : "+sp44.getPath());
			this.copyFile(source4, sp44);
			System.out.println("********UPDATE : "+sp54.getPath());
			this.copyFile(source4, sp54);
			System.out.println("********UPDATE : "+sp64.getPath());
			this.copyFile(source4, sp64);
			System.out.println("********UPDATE : "+sp74.getPath());
			this.copyFile(source4, sp74);
			System.out.println("********UPDATE : "+sp84.getPath());
			this.copyFile(source4, sp84);
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Copies the bytes of in into out through FileChannel.transferTo, starting at offset 0 and
	 * using the source size as the count. Any I/O error goes to the caller.
	 */
	public void copyFile(File in, File out) throws Exception {
		FileChannel sourceChannel = new FileInputStream(in).getChannel();
		// Opening a FileOutputStream creates the file or cuts an existing one to zero length. Its
		// parent folder must already exist, or FileNotFoundException is thrown.
		FileChannel destinationChannel = new FileOutputStream(out).getChannel();
		sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
		sourceChannel.close();
		destinationChannel.close();
	}
	/**
	 * The constructor does all the work, so creating the object runs every copy.
	 */
	public static void main(String[] args) {
		new CopyOfDeploySwanJar();
	}

}
