/*
 * Exercises my_FTPClient against an embedded Apache FtpServer that is started once for the class
 * on a free loopback port. Two users share one temporary home folder: tester, and idle, whose
 * session times out after one second. Before each test a new tester client logs in, and the two
 * local files a.txt and b.bin are written to a per-test folder. The tests upload, list, download,
 * rename, delete and create folders, then check the results through the client and also directly
 * in the server's home folder on disk.
 */
package com.AllaLor.ctsTools.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs against Apache FtpServer on a free loopback port, with a user and home folder of its own.
 */
class my_FTPClientTest
{
	/**
	 * Static, so it is shared by every test and files uploaded by one test stay for later ones; it
	 * serves as the users' FTP home.
	 */
	@TempDir
	static Path home;
	private static FtpServer server;
	private static String host;
	/**
	 * New for each test; holds the local source files and the download targets.
	 */
	@TempDir
	Path local;
	private my_FTPClient ftp;

	@BeforeAll
	static void startServer() throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		// Port 0 lets the system choose a free port, which is read back after the server starts.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		// Reusing the same BaseUser gives idle the same password, home and write permission as
		// tester, plus the one-second idle limit that the dropped-connection test relies on.
		user.setName("idle");
		user.setMaxIdleTime(1);
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		// Read after start so the host string carries the port the listener actually bound.
		host = "localhost:" + factory.getListener("default").getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void login() throws Exception {
		ftp = new my_FTPClient(host, "tester", "secret");
		ftp.Login();
		// b.bin contains byte 255, so a transfer that changed any byte would fail the byte-array
		// comparisons.
		Files.write(local.resolve("a.txt"), "AAA".getBytes(StandardCharsets.UTF_8));
		Files.write(local.resolve("b.bin"), new byte[] { 0, 1, 2, (byte) 255 });
	}

	/**
	 * The local absolute path serves as the Upload source and, in several checks, as the remote
	 * path where the file is expected to land.
	 */
	private String remote(Path file) {
		return file.toAbsolutePath().toString();
	}

	@Test
	void uploadsListsAndDownloadsFiles() throws Exception {
		// An empty target is expected to store the file under the same absolute path on the
		// server, which the FileExist check on the local path confirms.
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), ""));
		assertTrue(ftp.Upload(remote(local.resolve("b.bin")), "/up/b.bin"));
		// The disk check confirms that the non-ASCII file name is stored as given.
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/up/报告.txt"));
		assertTrue(Files.isRegularFile(home.resolve("up/报告.txt")));
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/top.txt"));
		assertTrue(Files.isRegularFile(home.resolve("top.txt")));
		assertTrue(ftp.FileExist(remote(local.resolve("a.txt"))));
		assertTrue(ftp.FileExist("/up/b.bin"));
		assertFalse(ftp.FileExist("/up/none.bin"));

		// A wildcard in the last segment filters the listing, and names come back with their
		// folder prefix.
		FTPFile[] all = ftp.ListDirDetail("/up/*.bin");
		assertEquals(1, all.length);
		assertEquals("/up/b.bin", all[0].getName());
		// Three files are placed in /list, and *.txt must match only two of them, so old.txt.bak
		// must not be counted.
		for (String name : new String[] { "a.txt", "bad.txt", "old.txt.bak" })
			assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/list/" + name));
		assertEquals(2, ftp.ListDirDetail("/list/*.txt").length);
		// After ChangeDir, patterns with no folder part are resolved against /list.
		assertTrue(ftp.ChangeDir("/list"));
		assertEquals(2, ftp.ListDirDetail("*.txt").length);
		assertEquals(1, ftp.ListDirDetail("a*").length);
		assertEquals(1, ftp.ListDirDetail("*.bak").length);

		Path copy = local.resolve("out/b.bin");
		// The out folder does not exist yet; the repeat call with false is expected to fail now
		// that the copy is there.
		assertTrue(ftp.Download("/up/b.bin", copy.toString(), true));
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, Files.readAllBytes(copy));
		assertFalse(ftp.Download("/up/b.bin", copy.toString(), false));

		MockHttpServletResponse response = new MockHttpServletResponse();
		// Streaming to a response returns 1 on success and -1 for a missing file. With an empty
		// name, the attachment header uses the remote file's own name.
		assertEquals(1, ftp.Download("/up/b.bin", "", response));
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, response.getContentAsByteArray());
		assertEquals("attachment;filename=b.bin", response.getHeader("content-disposition"));
		assertTrue(ftp.FileExist("/up/b.bin"));
		assertEquals(-1, ftp.Download("/up/none.bin", "", new MockHttpServletResponse()));
		ftp.Close();
	}

	@Test
	void uploadsAndDownloadsFolders() throws Exception {
		Path src = Files.createDirectories(local.resolve("src"));
		Files.write(src.resolve("x.txt"), "X".getBytes(StandardCharsets.UTF_8));
		Files.write(src.resolve("y.log"), "Y".getBytes(StandardCharsets.UTF_8));
		Files.write(Files.createDirectories(src.resolve("sub")).resolve("z.txt"), "Z".getBytes(StandardCharsets.UTF_8));
		Files.write(src.resolve("p.txt"), "P".getBytes(StandardCharsets.UTF_8));
		String remoteSrc = remote(src);
		// The pattern p* sends only p.txt, to the same absolute path on the server, and x.txt must
		// stay behind.
		assertTrue(ftp.UploadDir(src.toString(), "p*"));
		assertTrue(ftp.FileExist(remoteSrc + "/p.txt"));
		assertFalse(ftp.FileExist(remoteSrc + "/x.txt"));
		assertTrue(ftp.UploadDir(src.toString(), "*"));
		assertTrue(ftp.FileExist(remoteSrc + "/sub/z.txt"));

		Path dest = local.resolve("dest");
		// The download recreates the remote path under dest without its leading slash, hence
		// substring(1); *.txt leaves y.log out.
		ftp.Download(remoteSrc + "/*.txt", dest.toString());
		assertEquals("X", new String(Files.readAllBytes(dest.resolve(remoteSrc.substring(1) + "/x.txt")), StandardCharsets.UTF_8));
		assertFalse(Files.exists(dest.resolve(remoteSrc.substring(1) + "/y.log")));
		// With no pattern, the whole folder is downloaded, including sub.
		ftp.Download(remoteSrc, dest.toString());
		assertEquals("Z", new String(Files.readAllBytes(dest.resolve(remoteSrc.substring(1) + "/sub/z.txt")), StandardCharsets.UTF_8));
	}

	@Test
	void managesFoldersAndNames() throws Exception {
		// This client never calls Login, yet MakeDir still works after Close, so the client is
		// expected to connect when needed.
		my_FTPClient fresh = new my_FTPClient(host, "tester", "secret");
		fresh.SetTransferType(my_FTPClient.TransferType.ASCII);
		assertEquals(my_FTPClient.TransferType.ASCII, fresh.GetTransferType());
		fresh.Close();
		assertTrue(fresh.MakeDir("/d1/d2"));
		assertTrue(Files.isDirectory(home.resolve("d1/d2")));
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/d1/file.txt"));
		// A path that runs through a file cannot be created, and a file does not count as a
		// folder.
		assertFalse(ftp.MakeDir("/d1/file.txt/d3"));
		assertFalse(ftp.DirExist("/d1/file.txt"));
		assertTrue(ftp.ChangeDir("/d1"));
		assertTrue(ftp.DirExist("/d1/d2"));
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/d1/d2/a.txt"));
		// Rename and Delete return nothing that is checked, so FileExist confirms their effect.
		ftp.Rename("/d1/d2/a.txt", "/d1/d2/c.txt");
		assertTrue(ftp.FileExist("/d1/d2/c.txt"));
		ftp.Delete("/d1/d2/c.txt");
		assertFalse(ftp.FileExist("/d1/d2/c.txt"));
		assertTrue(ftp.ChangeDir("/d1"));
		assertTrue(ftp.DirExist("d2"));
		assertTrue(ftp.RemoveDir("/d1/d2"));
		assertFalse(Files.exists(home.resolve("d1/d2")));
		// Removing a missing folder fails, and so does removing /d1, which still holds file.txt.
		assertFalse(ftp.RemoveDir("/d1/d2"));
		assertFalse(ftp.RemoveDir("/d1"));
		ftp.HomeDir();
		ftp.SetTransferType(my_FTPClient.TransferType.ASCII);
		assertEquals(my_FTPClient.TransferType.ASCII, ftp.GetTransferType());
		ftp.SetTransferType(my_FTPClient.TransferType.Binary);
		assertEquals(my_FTPClient.TransferType.Binary, ftp.GetTransferType());
	}

	@Test
	void relativeNamesActInTheCurrentFolder() throws Exception {
		// abc.txt exists in both /cd and /other, so the later relative Delete proves that it acts
		// only in the current folder.
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/cd/sub/f.txt"));
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/cd/abc.txt"));
		assertTrue(ftp.Upload(remote(local.resolve("a.txt")), "/other/abc.txt"));
		assertTrue(ftp.ChangeDir("/cd"));
		assertTrue(ftp.ChangeDir("sub"));
		// An empty pattern lists the current folder /cd/sub, which holds only f.txt.
		assertEquals(1, ftp.ListDirDetail("").length);
		assertTrue(ftp.Download("f.txt", local.resolve("f.txt").toString(), true));
		// A failed ChangeDir is expected to leave the current folder at /cd/sub, as the next
		// relative upload shows.
		assertFalse(ftp.ChangeDir("/nope"));
		assertTrue(ftp.Upload(remote(local.resolve("b.bin")), "b.bin"));
		assertTrue(Files.exists(home.resolve("cd/sub/b.bin")));
		// Moves from /cd/sub up to /cd.
		ftp.ParentDir();
		assertTrue(ftp.Upload(remote(local.resolve("b.bin")), "p.bin"));
		assertTrue(Files.exists(home.resolve("cd/p.bin")));
		// An absolute target does not change the current folder, so the following relative Delete
		// still acts in /cd.
		assertTrue(ftp.Upload(remote(local.resolve("b.bin")), "/other/q.bin"));
		ftp.Delete("abc.txt");
		assertFalse(Files.exists(home.resolve("cd/abc.txt")));
		assertTrue(Files.exists(home.resolve("other/abc.txt")));
	}

	@Test
	void wrongPasswordFailsWithoutHanging() throws Exception {
		// With a wrong password, Login and later calls throw RuntimeException instead of blocking,
		// and nothing is created on the server.
		my_FTPClient bad = new my_FTPClient(host, "tester", "wrong");
		assertThrows(RuntimeException.class, bad::Login);
		assertThrows(RuntimeException.class, () -> bad.FileExist("/up/b.bin"));
		assertThrows(RuntimeException.class, () -> bad.Upload(remote(local.resolve("a.txt")), "/bad/a.txt"));
		assertFalse(Files.exists(home.resolve("bad")));
	}

	@Test
	void aDroppedConnectionIsReportedAsAFailure() throws Exception {
		my_FTPClient idle = new my_FTPClient(host, "idle", "secret");
		idle.Login();
		// Sleeping 2.5 seconds exceeds idle's one-second limit, so the server drops the session.
		Thread.sleep(2500);
		idle.SetTransferType(my_FTPClient.TransferType.ASCII);
		// Once the session is dropped, setting the type is expected to leave GetTransferType null,
		// and listing is expected to throw.
		assertEquals(null, idle.GetTransferType());
		assertThrows(RuntimeException.class, () -> idle.ListDirDetail("/"));
	}
}
