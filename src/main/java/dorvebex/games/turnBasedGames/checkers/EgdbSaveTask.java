package dorvebex.games.turnBasedGames.checkers;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the endgame database shipped as a raw resource into the files folder, where the native
 * engine reads it, and then sets the game's m_bSavedEGTB.
 */
final class EgdbSaveTask extends AsyncTask<Integer, Integer, Boolean>
{
	static final String EGDB_FILE = "egdb.txt";

	final CheckersGame game;

	EgdbSaveTask(CheckersGame game, byte nType)
	{
		this.game = game;
	}

	@Override
	protected Boolean doInBackground(Integer... params)
	{
		boolean bSaved = false;
		CheckersGame.s_oSaveEGTBLock.lock();
		try
		{
			File file = new File(game.getFilesDir(), EGDB_FILE);
			if (!file.exists())
			{
				File tmp = new File(game.getFilesDir(), EGDB_FILE + ".tmp");
				InputStream in = game.getResources().openRawResource(R.raw.egdb);
				OutputStream out = new FileOutputStream(tmp);
				try
				{
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; )
						out.write(buffer, 0, n);
				}
				finally
				{
					in.close();
					out.close();
				}
				tmp.renameTo(file);
			}
			bSaved = true;
		}
		catch (Exception e)
		{
			Log.e("EgdbSaveTask", e.toString());
		}
		finally
		{
			// StartNewGame waits on the UI thread for this flag, so it is set here and not in
			// onPostExecute; the engine works without the database when the copy failed.
			game.m_bSavedEGTB = true;
			CheckersGame.s_oSaveEGTBLock.unlock();
		}
		return bSaved;
	}
}
