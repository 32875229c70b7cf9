/*
 * Plays looping MIDI background music through the Mobile Media API, using one shared instance from
 * getInstance. Both loadScene and playTrack map a small number to a resource file and build a
 * Player that is realized and prefetched before it starts. playTrack also stops and closes the
 * previous player, and skips rebuilding when the requested track is already current. play and stop
 * act on whichever player exists and swallow media errors.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer {
   static MusicPlayer instance = null;
   GameView game;
   Player player = null;
   int currentTrack = -1;

   public static MusicPlayer getInstance(GameView parent) {
      if (instance == null) {
         instance = new MusicPlayer(parent);
      }

      return instance;
   }

   /**
    * Scene numbers other than 0, 1 and 2 leave the file name empty. createPlayer hands back the
    * existing player when one is set, so a second call keeps the first scene's player.
    */
   public void loadScene(int scene) {
      String file = "";
      switch(scene) {
      case 0:
         file = "/mainmenu.mid";
         break;
      case 1:
         file = "/fight.mid";
         break;
      case 2:
         file = "/mainmenu.mid";
      }

      this.player = this.createPlayer(file);
      if (this.player != null) {
         // A loop count of -1 repeats the clip indefinitely.
         this.player.setLoopCount(-1);

         try {
            this.player.realize();
            this.player.prefetch();
         } catch (MediaException e) {
         }
      }

   }

   /**
    * Builds a new player only when none exists yet. If creation throws, the stream is closed and
    * null is returned.
    */
   Player createPlayer(String file) {
      Player newPlayer = null;
      if (this.player == null) {
         InputStream is = null;
         try {
            is = this.game.midlet.getClass().getResourceAsStream(file);
            newPlayer = Manager.createPlayer(is, "audio/midi");
            is.close();
         } catch (Exception e) {
            try {
               is.close();
            } catch (Exception ex) {
            }
         }

         return newPlayer;
      } else {
         return this.player;
      }
   }

   public MusicPlayer(GameView parent) {
      this.game = parent;
   }

   public void play() {
      if (this.player != null) {
         try {
            this.player.start();
         } catch (MediaException e) {
         }
      }

   }

   public void stop() {
      if (this.player != null) {
         try {
            this.player.stop();
         } catch (MediaException e) {
         }
      }

   }

   /**
    * Does nothing while BattleScreen.musicOn is false. A track of -1 starts whatever is current,
    * and falls back to track 1 when nothing has been chosen yet.
    */
   public void playTrack(int track) {
      if (!BattleScreen.musicOn) {
         return;
      }

      InputStream is = null;
      try {
         // Rebuilds when a different real track is asked for or no track is current. For example,
         // currentTrack 2 with track 2 takes the else branch and only restarts the existing
         // player.
         if (track != -1 && track != this.currentTrack || this.currentTrack == -1) {
            if (this.player != null) {
               this.player.stop();
               // The old player is closed before it is replaced, so its media resources are freed.
               this.player.close();
            }

            if (track != -1) {
               this.currentTrack = track;
            } else {
               this.currentTrack = 1;
               track = this.currentTrack;
            }

            String file = "";
            switch(track) {
            case 0:
               file = "/01.mid";
               break;
            case 1:
               file = "/01.mid";
               break;
            case 2:
               file = "/02.mid";
            }

            is = this.game.midlet.getClass().getResourceAsStream(file);
            this.player = Manager.createPlayer(is, "audio/midi");
            if (this.player != null) {
               this.player.setLoopCount(-1);
               this.player.realize();
               this.player.prefetch();
            }

            is.close();
            this.player.start();
         } else {
            this.player.start();
         }
      } catch (Exception e) {
         try {
            is.close();
         } catch (Exception ex) {
         }
      }

   }
}
