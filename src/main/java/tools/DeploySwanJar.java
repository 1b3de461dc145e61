/*
 * Copies three deployment files (swanservices.jar, server-config.wsdd and axis.jar) from the
 * Domaine1 tree to the same relative paths under Domaine2 through Domaine9. main only constructs
 * the class, and all the work runs in the constructor. For each target the constructor prints the
 * path and then calls copyFile with the Domaine1 source. The copies run in a fixed order inside
 * one try block: every swanservices.jar first, then every server-config.wsdd, then every axis.jar.
 * The first failure therefore stops all later copies and leaves the earlier ones in place.
 */
package tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DeploySwanJar {

  /**
   * The whole deployment runs when the object is built and no fields are kept, so each
   * construction repeats all 24 copies (3 files times 8 targets).
   */
  public DeploySwanJar() {
    // Domaine1 is the only source for each file, and the eight targets of each group share its
    // relative path; each target is overwritten, not merged.
    final File swanJarSource = new File("E:/JAVA/SWAN PROTO/Domaine1/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget2 = new File("E:/JAVA/SWAN PROTO/Domaine2/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget3 = new File("E:/JAVA/SWAN PROTO/Domaine3/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget4 = new File("E:/JAVA/SWAN PROTO/Domaine4/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget5 = new File("E:/JAVA/SWAN PROTO/Domaine5/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget6 = new File("E:/JAVA/SWAN PROTO/Domaine6/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget7 = new File("E:/JAVA/SWAN PROTO/Domaine7/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget8 = new File("E:/JAVA/SWAN PROTO/Domaine8/WEB-INF/lib/swanservices.jar");
    final File swanJarTarget9 = new File("E:/JAVA/SWAN PROTO/Domaine9/WEB-INF/lib/swanservices.jar");


    final File serverConfigSource = new File("E:/JAVA/SWAN PROTO/Domaine1/WEB-INF/server-config.wsdd");
    final File serverConfigTarget2 = new File("E:/JAVA/SWAN PROTO/Domaine2/WEB-INF/server-config.wsdd");
    final File serverConfigTarget3 = new File("E:/JAVA/SWAN PROTO/Domaine3/WEB-INF/server-config.wsdd");
    final File serverConfigTarget4 = new File("E:/JAVA/SWAN PROTO/Domaine4/WEB-INF/server-config.wsdd");
    final File serverConfigTarget5 = new File("E:/JAVA/SWAN PROTO/Domaine5/WEB-INF/server-config.wsdd");
    final File serverConfigTarget6 = new File("E:/JAVA/SWAN PROTO/Domaine6/WEB-INF/server-config.wsdd");
    final File serverConfigTarget7 = new File("E:/JAVA/SWAN PROTO/Domaine7/WEB-INF/server-config.wsdd");
    final File serverConfigTarget8 = new File("E:/JAVA/SWAN PROTO/Domaine8/WEB-INF/server-config.wsdd");
    final File serverConfigTarget9 = new File("E:/JAVA/SWAN PROTO/Domaine9/WEB-INF/server-config.wsdd");

    final File axisJarSource = new File("E:/JAVA/SWAN PROTO/Domaine1/WEB-INF/lib/axis.jar");
    final File axisJarTarget2 = new File("E:/JAVA/SWAN PROTO/Domaine2/WEB-INF/lib/axis.jar");
    final File axisJarTarget3 = new File("E:/JAVA/SWAN PROTO/Domaine3/WEB-INF/lib/axis.jar");
    final File axisJarTarget4 = new File("E:/JAVA/SWAN PROTO/Domaine4/WEB-INF/lib/axis.jar");
    final File axisJarTarget5 = new File("E:/JAVA/SWAN PROTO/Domaine5/WEB-INF/lib/axis.jar");
    final File axisJarTarget6 = new File("E:/JAVA/SWAN PROTO/Domaine6/WEB-INF/lib/axis.jar");
    final File axisJarTarget7 = new File("E:/JAVA/SWAN PROTO/Domaine7/WEB-INF/lib/axis.jar");
    final File axisJarTarget8 = new File("E:/JAVA/SWAN PROTO/Domaine8/WEB-INF/lib/axis.jar");
    final File axisJarTarget9 = new File("E:/JAVA/SWAN PROTO/Domaine9/WEB-INF/lib/axis.jar");

    final File jsp2 = new File("E:/JAVA/SWAN PROTO/Domaine1/jsp/negotiation.html");
    final File jsp3 = new File("E:/JAVA/SWAN PROTO/Domaine2/jsp/negotiation.html");
    final File jsp4 = new File("E:/JAVA/SWAN PROTO/Domaine3/jsp/negotiation.html");
    final File jsp5 = new File("E:/JAVA/SWAN PROTO/Domaine4/jsp/negotiation.html");
    final File jsp6 = new File("E:/JAVA/SWAN PROTO/Domaine5/jsp/negotiation.html");
    final File jsp7 = new File("E:/JAVA/SWAN PROTO/Domaine6/jsp/negotiation.html");
    final File jsp8 = new File("E:/JAVA/SWAN PROTO/Domaine7/jsp/negotiation.html");
    final File jsp9 = new File("E:/JAVA/SWAN PROTO/Domaine8/jsp/negotiation.html");
    final File jsp10 = new File("E:/JAVA/SWAN PROTO/Domaine9/jsp/negotiation.html");

    // One try covers all 24 copies. If the copy to Domaine5 fails, for example, the rest of that
    // group and all later groups are skipped, while Domaine2 to Domaine4 already hold the new
    // file.
    try {

      // The path is printed before its copy starts, so the last printed line names the copy that
      // was running when a stack trace appears.
      System.out.println("********UPDATE : " + swanJarTarget2.getPath());
      copyFile(swanJarSource, swanJarTarget2);
      System.out.println("********UPDATE : " + swanJarTarget3.getPath());
      copyFile(swanJarSource, swanJarTarget3);
      System.out.println("********UPDATE : " + swanJarTarget4.getPath());
      copyFile(swanJarSource, swanJarTarget4);
      System.out.println("********UPDATE : " + swanJarTarget5.getPath());
      copyFile(swanJarSource, swanJarTarget5);
      System.out.println("********UPDATE : " + swanJarTarget6.getPath());
      copyFile(swanJarSource, swanJarTarget6);
      System.out.println("********UPDATE : " + swanJarTarget7.getPath());
      copyFile(swanJarSource, swanJarTarget7);
      System.out.println("********UPDATE : " + swanJarTarget8.getPath());
      copyFile(swanJarSource, swanJarTarget8);
      System.out.println("********UPDATE : " + swanJarTarget9.getPath());
      copyFile(swanJarSource, swanJarTarget9);

      // Server configuration copies start only after all eight swanservices.jar copies have
      // returned normally.
      System.out.println("********UPDATE : " + serverConfigTarget2.getPath());
      copyFile(serverConfigSource, serverConfigTarget2);
      System.out.println("********UPDATE : " + serverConfigTarget3.getPath());
      copyFile(serverConfigSource, serverConfigTarget3);
      System.out.println("********UPDATE : " + serverConfigTarget4.getPath());
      copyFile(serverConfigSource, serverConfigTarget4);
      System.out.println("********UPDATE : " + serverConfigTarget5.getPath());
      copyFile(serverConfigSource, serverConfigTarget5);
      System.out.println("********UPDATE : " + serverConfigTarget6.getPath());
      copyFile(serverConfigSource, serverConfigTarget6);
      System.out.println("********UPDATE : " + serverConfigTarget7.getPath());
      copyFile(serverConfigSource, serverConfigTarget7);
      System.out.println("********UPDATE : " + serverConfigTarget8.getPath());
      copyFile(serverConfigSource, serverConfigTarget8);
      System.out.println("********UPDATE : " + serverConfigTarget9.getPath());
      copyFile(serverConfigSource, serverConfigTarget9);

      // axis.jar goes last and is reached only if every earlier copy in the block succeeded.
      System.out.println("********UPDATE : " + axisJarTarget2.getPath());
      copyFile(axisJarSource, axisJarTarget2);
      System.out.println("********UPDATE : " + axisJarTarget3.getPath());
      copyFile(axisJarSource, axisJarTarget3);
      System.out.println("********UPDATE : " + axisJarTarget4.getPath());
      copyFile(axisJarSource, axisJarTarget4);
      System.out.println("********UPDATE : " + axisJarTarget5.getPath());
      copyFile(axisJarSource, axisJarTarget5);
      System.out.println("********UPDATE : " + axisJarTarget6.getPath());
      copyFile(axisJarSource, axisJarTarget6);
      System.out.println("********UPDATE : " + axisJarTarget7.getPath());
      copyFile(axisJarSource, axisJarTarget7);
      System.out.println("********UPDATE : " + axisJarTarget8.getPath());
      copyFile(axisJarSource, axisJarTarget8);
      System.out.println("********UPDATE : " + axisJarTarget9.getPath());
      copyFile(axisJarSource, axisJarTarget9);

    }
    catch (Exception e) {
      // Failures are only printed and the constructor returns normally, so the caller cannot tell
      // a partial deployment from a complete one.
      e.printStackTrace();
    }

  }

  /**
   * Copies in to out through NIO channels; any I/O error, such as a missing source or an
   * unwritable target folder, reaches the caller as an exception.
   */
  public void copyFile(File in, File out) throws Exception {
    FileChannel sourceChannel = new FileInputStream(in).getChannel();
    // Opening a FileOutputStream creates the target or truncates it to zero length, so an existing
    // target is emptied before any byte arrives.
    FileChannel destinationChannel = new FileOutputStream(out).getChannel();
    // One transferTo call asks for the source's full size starting at position 0; for a 2 MB jar
    // that is a single request for 2,097,152 bytes.
    sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
    // Closing each channel also closes the stream it was obtained from, which releases the file
    // handles.
    sourceChannel.close();
    destinationChannel.close();
  }

  /**
   * Constructing the object performs the deployment; command-line arguments are ignored.
   */
  public static void main(String[] args) {
    new DeploySwanJar();
  }
}
