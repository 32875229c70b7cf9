/**
 * Stand-in for the operator's billing service (the pay points that Alert asks with the passport of
 * the tt file). The real service cannot be had here: every request answers "unpaid". Only a test's
 * own call to answerPaidForTest(true) makes it answer "paid".
 */
public class BillingService {
   private static boolean paidForTest = false;
   static int requests = 0;

   /** For tests only. */
   static void answerPaidForTest(boolean paid) {
      paidForTest = paid;
   }

   /** Asks to be paid for the item `selection`; true when paid. */
   static boolean pay(String passport, int selection) {
      ++requests;
      return paidForTest;
   }
}
