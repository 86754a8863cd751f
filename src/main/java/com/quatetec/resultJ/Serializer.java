/*
 * Saves objects with Java serialization and loads them back. writeObject streams the object
 * through a ProgressOutputStream into a file; in meta mode it then zips that file together with a
 * version text file into the requested path. readObject recognizes a zip by its first four bytes,
 * picks the data entry and any meta entry, and deserializes through a progress stream and
 * CompatibleInputStream. Errors are reported through RJ.showError and surface as a false or null
 * result; run lets a thread perform a save and store its outcome in status.
 */
package com.quatetec.resultJ;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class Serializer implements Runnable
{
	
	private final String path;
	/**
	 * Passed to ProgressOutputStream together with the "Saving" label.
	 */
	private final long weight;
	private final Object object;
	public boolean status, meta;
	
	public Serializer(final Object object, final String path)
	{
		this(object, path, 0);
	}
	
	public Serializer(final Object object, final String path, final long weight)
	{
		this(object, path, weight, false);
	}
	
	public Serializer(final Object object, final String path, final long weight, final boolean meta)
	{
		this.object = object;
		this.path = path;
		this.weight = weight;
		this.meta = meta;
	}
	
	@Override
	public void run()
	{
		// status holds writeObject's result, so it should be read only after run has finished.
		status = writeObject(object, path, weight, meta);
	}
	
	public static boolean writeObject(final Object object, final String path)
	{
		return writeObject(object, path, 0);
	}
	
	public static boolean writeObject(final Object object, final String path, final boolean meta)
	{
		return writeObject(object, path, 0, meta);
	}
	
	public static boolean writeObject(final Object object, final String path, final long weight)
	{
		return writeObject(object, path, weight, false);
	}
	
	public static boolean writeObject(final Object object, final String path, final long weight, final boolean meta)
	{
		RandomAccessFile rfile = null;
		ProgressOutputStream progressOut = null;
		ObjectOutputStream out = null;

		// In meta mode the data goes to "result" plus the target's extension in the same folder:
		// /d/a.rj is written as /d/result.rj, then zipped with /d/meta.txt into /d/a.rj. path must
		// contain a dot, otherwise substring throws.
		final String folderPath = new File(path).getAbsoluteFile().getParent();
		final String fileExt = path.substring(path.lastIndexOf("."));
		final String resultPath = meta? folderPath + File.separator + "result" + fileExt : path;
		try
		{
			// Any existing file at path is removed before writing begins.
			deleteFile(path);
			rfile = new RandomAccessFile(resultPath, "rw");
			progressOut = new ProgressOutputStream(new FileOutputStream(rfile.getFD()), "Saving", weight);
			out = new ObjectOutputStream(progressOut);
			try
			{
				out.writeObject(object);
			}
			catch (IOException e)
			{
				// Returning here still runs the finally block, so the streams are closed.
				RJ.showError("Serializer.writeObject(1): " + e, e);
				return false;
			}
		}
		catch (IOException e)
		{
			RJ.showError("Serializer.writeObject(2): " + e, e);
			return false;
		}
		finally
		{
			// The object stream closes before the progress stream; close failures are reported but
			// do not change the returned true.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					RJ.showError("Serializer.writeObject(3): " + e, e);
				}
			}
			if (progressOut != null)
			{
				try
				{
					progressOut.close();
				}
				catch (IOException e)
				{
					RJ.showError("Serializer.writeObject(4): " + e, e);
				}
			}
		}
		// The meta file writes version_full and link, the keys that readObject later shows when a
		// load fails; a failure writing it is reported, but zipping still runs and true is
		// returned.
		if (meta)
		{
			final String metaPath = folderPath + File.separator + "meta.txt";
			PrintWriter writer;
			try 
			{
				writer = new PrintWriter(metaPath, "UTF-8");
				writer.println("version_full=" + RJ.getFullVersion());
				writer.println("version=" + RJ.getMeta("version"));
				writer.println("build=" + RJ.getMeta("build"));
				writer.println("revision=" + RJ.getMeta("revision"));
				writer.println("link=" + RJ.getMeta("link"));
				writer.close();
			} 
			catch (FileNotFoundException e) 
			{
				RJ.showError("Serializer.writeObject.meta: " + e, e);
			} 
			catch (UnsupportedEncodingException e) 
			{
				RJ.showError("Serializer.writeObject.meta: " + e, e);
			}
			Zipper.toZip(path, new File[] { new File(resultPath), new File(metaPath) });			
		}		
		return true;
	}
	
	public static Object readObject(final String path)
	{
		return readObject(path, true);
	}
	
	public static Object readObject(final String path, final boolean viewProgressInfo)
	{
		Map meta = null;
		InputStream in = null;
		if (Serializer.isZipFile(path))
		{
			ZipFile zipFile;
			try 
			{
				zipFile = new ZipFile(path);
				final Enumeration<? extends ZipEntry> entries = zipFile.entries();
				ZipEntry zipResult = null;
				ZipEntry zipMeta = null;
				while (entries.hasMoreElements()) 
				{
					final ZipEntry entry = entries.nextElement();
					// Entries named with a "meta" prefix are metadata, and every other entry is
					// taken as the data; each entry overwrites the previous one, so the last entry
					// of each kind wins.
					if (entry.getName().startsWith("meta"))
					{
						zipMeta = entry;
					}
					else
					{
						zipResult = entry;
					}
					if (zipMeta != null)
					{
						meta = RJ.getMeta(zipFile.getInputStream(zipMeta));
					}
					in = zipFile.getInputStream(zipResult);
				}
			} 
			catch (IOException e)
			{
				RJ.showError("Serializer.readZipObject IO: " + e, e);
			}
		}
		else
		{
			RandomAccessFile rfile = null;
			try 
			{
				// A plain file is read through the descriptor of a read-only RandomAccessFile.
				rfile = new RandomAccessFile(path, "r");
				in = new FileInputStream(rfile.getFD());
			} 
			catch (IOException e)
			{
				RJ.showError("Serializer.read: " + e);
			}
		}
		
		if (in != null)
		{
			Object object = null;
			ProgressInputStream progressIn = null;
			if (viewProgressInfo)
			{
				progressIn = new ProgressInputStream(in, "Loading ");
			}
			BufferedInputStream bis = null;
			ObjectInputStream ois = null;
			try 
			{
				bis = viewProgressInfo? new BufferedInputStream(progressIn) : new BufferedInputStream(in);					
				ois = new CompatibleInputStream(bis);		
			
				try
				{
					object = ois.readObject();
				}
				catch (IOException e)
				{
					RJ.showError("Serializer.readObject IO: " + e, e);
				}
				catch (ClassNotFoundException e) 
				{
					RJ.showError("Serializer.readObject CBF: " + e, e);
				}
				catch (Error e)
				{
					RJ.showError("Serializer.readObject : " + e);
				}
			}
			catch (IOException e)
			{
				RJ.showError("Serializer.read: " + e, e);
			}
			finally
			{
				// Closes the object stream, the buffer and the source in that order.
				try 
				{
					if (ois != null)
					{
						ois.close();
					}
					if (bis != null)
					{
						bis.close();
					}
					in.close();							
				}
				catch (IOException e)
				{
					RJ.showError("Serializer.read: " + e);
				}
			}
			// A null object brings up a dialog that adds the version and link saved at write time
			// when a meta entry was read.
			if (object == null)
			{
				String messageDialog =  "<html>"
						+ "<center>"
						+ "Well, this is embarrassing. The current version of MicrobeJ is having trouble recovering your file. <br/>"
						+ "This is usually caused by a portability issue between this version <strong>(" + RJ.getFullVersion() + ")</strong> and an older version of MicrobeJ";
				
				if (meta != null)
				{
					messageDialog += "<strong> (" + meta.get("version_full") + ").</strong><br /><br />";
					messageDialog += "Don't worry, to open this file, please download and install this older <a href=\"" + meta.get("link") + "\">version</a> and try again!</center></html>";
				}
				else
				{
					messageDialog +=".";
				}
		        messageDialog += "</center></html>";
		      
		        final MessageWithLink msg = new MessageWithLink(messageDialog);
				JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.INFORMATION_MESSAGE, RJ.getIcon("erreur_import"));
			}
			return object;
		}
		// No stream could be opened, so nothing was read.
		return null;		
	}
	
	public static void log(final Throwable e)
	{
		final StackTraceElement[] stackTrace = e.getStackTrace();
		for (final StackTraceElement stack : stackTrace)
		{
			RJ.log(">" + stack);
		}		
	}
	
	/**
	 * Unlike readObject, this reads through a plain ObjectInputStream, closes the streams it
	 * wraps, and rethrows failures after reporting them.
	 */
	public static Object getObject(final InputStream in, final boolean viewProgressInfo) throws IOException, ClassNotFoundException
	{
		Object object = null;
		ProgressInputStream progressIn = null;
		try 
		{
			if (viewProgressInfo)
			{
				progressIn = new ProgressInputStream(in, "Loading ");
				final BufferedInputStream bis = new BufferedInputStream(progressIn);					
				final ObjectInputStream ois = new ObjectInputStream(bis);		
				object = ois.readObject();
				ois.close();
				bis.close();
				in.close();
			}
			else
			{
				final BufferedInputStream bis = new BufferedInputStream(in);					
				final ObjectInputStream ois = new ObjectInputStream(bis);		
				object = ois.readObject();
				ois.close();
				bis.close();
				in.close();				
			}
		}
		catch (final ClassNotFoundException e)
		{
			// Any exception from this close attempt is swallowed so the original exception is the
			// one rethrown.
			try
			{
				progressIn.close();
			} 
			catch (final Exception e2) 
			{
			}
			RJ.showError("Serializer.read: " + e, e);
			throw e;
		}
		catch (final IOException e) 
		{
			try
			{
				progressIn.close();
			} 
			catch (final Exception e2) 
			{
			}
			RJ.showError("Serializer.read: " + e, e);
			throw e;
		}
		return object;
	}
	
	public static void deleteFile(final String path)
	{
		deleteFile(new File(path));
	}
	
	public static void deleteFile(final File f)
	{
		if (f.exists())
		{
			// The boolean result of delete is ignored.
			f.delete();
		}
	}
	
	/**
	 * Compares the first four bytes, read big-endian, with the ZIP signature values; a file that
	 * cannot be opened or read leaves n at 0 and returns false.
	 */
	private static boolean isZipFile(final String path)
	{
		long n = 0;
		try 
		{
			final RandomAccessFile f = new RandomAccessFile(new File(path), "r");
			n = f.readInt();
			f.close();
		}
		catch (final FileNotFoundException e) 
		{
			RJ.showError("isZipFile Error : " + path, e);
		}
		catch (final IOException e) 
		{
			RJ.showError("isZipFile Error : " + path, e);
		}
		return (n == 0x504b0304 || n == 0x504b0506 || n == 0x504b0708);
	}

}
