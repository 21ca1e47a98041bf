/*
 * Breaks a hand into the shapes a card game uses. buildSequence takes the cards of an optional
 * CardCombo out of the expected list to form result. classifyRuns then fills slotsA by copy count,
 * slotsB with runs of singles, slotsC with runs of pairs and slotsD with runs of triples. Buckets
 * hold Integer values, and a run is stored by its lowest value. Buckets are only ever appended to,
 * so a second classification adds to the first one's results.
 */
import java.util.Vector;

/* Groups a list of card values into counts of equal values and runs of consecutive values. */
public final class PatternBuilder {
     public CardCombo source = null;
     /**
      * Indexed by copy count, so slotsA[2] holds values seen twice. Slot 5 receives 16 when both
      * jokers are present, and slot 0 is never filled.
      */
     public Vector[] slotsA = new Vector[6];
     public Vector result = new Vector();
     public Vector expected = new Vector();

     /**
      * slotsB[k] holds the starts of runs of k+5 consecutive single values, slotsC[k] runs of k+3
      * pairs, and slotsD[k] runs of k+2 triples.
      */
     public Vector[] slotsB = new Vector[8];
     public Vector[] slotsC = new Vector[8];
     public Vector[] slotsD = new Vector[5];
     /**
      * Cards of the source combo, filled by buildSequence and used up from its last element.
      */
     private Vector pending = new Vector();

     public PatternBuilder(CardCombo combo, Vector list) {
          this.slotsA = new Vector[6];
          this.result = new Vector();
          this.expected = new Vector();
          for (int i = 0; i < this.slotsA.length; i++) {
               this.slotsA[i] = new Vector();
          }
          this.slotsB = new Vector[8];
          for (int i = 0; i < this.slotsB.length; i++) {
               this.slotsB[i] = new Vector();
          }
          this.slotsC = new Vector[8];
          for (int i = 0; i < this.slotsC.length; i++) {
               this.slotsC[i] = new Vector();
          }
          this.slotsD = new Vector[5];
          for (int i = 0; i < this.slotsD.length; i++) {
               this.slotsD[i] = new Vector();
          }
          this.pending = new Vector();

          this.expected = new Vector();
          this.result = new Vector();
          this.source = combo;
          // expected refers to the caller's Vector itself. With no combo, result starts as an
          // element-by-element copy of it.
          this.expected = list;
          if (combo == null) {
               for (int i = 0; i < list.size(); i++) {
                    this.result.addElement(list.elementAt(i));
               }
          }
     }

     public PatternBuilder() {
          this.slotsA = new Vector[6];

          for (int i = 0; i < this.slotsA.length; i++) {
               this.slotsA[i] = new Vector();
          }
          this.slotsB = new Vector[8];

          for (int i = 0; i < this.slotsB.length; i++) {
               this.slotsB[i] = new Vector();
          }
          this.slotsC = new Vector[8];

          for (int i = 0; i < this.slotsC.length; i++) {
               this.slotsC[i] = new Vector();
          }
          this.slotsD = new Vector[5];

          for (int i = 0; i < this.slotsD.length; i++) {
               this.slotsD[i] = new Vector();
          }
     }

     /* Sorts values of a sorted list into buckets by how often they occur, then finds runs of consecutive values. */
     public final void classifyRuns(Vector list) {
          int count;
          // Needs equal values to sit next to each other. A group of six or more equal values
          // would index past the end of slotsA. For example, 3,3,4,5,5,5 puts 3 in slotsA[2], 4 in
          // slotsA[1] and 5 in slotsA[3].
          for (int start = 0; start < list.size(); start = start + count) {

               int curValue = CardRules.valueAt(list, start);
               count = 1;
               if (start + 1 < list.size()) {
                    do {
                         if (curValue == CardRules.valueAt(list, start + count)) {
                              count++;
                         } else {
                              break;

                         }
                    } while (start + count < list.size());
               }
               this.slotsA[count].addElement(new Integer(curValue));
          }

          boolean isfour = false;
          int curValue = 0;
          int countDouble = 0;
          for (int i = 0; i < this.slotsA[1].size();) {
               if ((curValue = CardRules.valueAt(this.slotsA[1], i)) == 16 || curValue == 17) {
                    countDouble++;
               }

               i++;
          }
          // both jokers present
          if (countDouble == 2) {
               this.slotsA[5].addElement(new Integer(16));
          }

          // core[n] collects, in ascending order, values held n+1 to 3 times, leaving out 15, 16
          // and 17. Values with four copies are in none of the lists, since i stops at 3. For
          // 3,3,4,5,5,5, core[0] is 3,4,5, core[1] is 3,5 and core[2] is 5.
          Vector[] core = new Vector[3];
          for (int number = 0; number < 3; number++) {
               core[number] = new Vector();
               for (int i = number + 1; i < 4; i++) {
                    if (this.slotsA[i].size() > 0) {

                         for (int j = 0; j < this.slotsA[i].size(); j++) {

                              if ((curValue = CardRules.valueAt(this.slotsA[i], j)) != 15 && curValue != 16 && curValue != 17) {

                                   int currentInsert = 0;
                                   // Insertion sort: the new value goes after every entry that is
                                   // not larger than it.
                                   for (; currentInsert < core[number].size() && curValue >= CardRules.valueAt(core[number], currentInsert);) {
                                        currentInsert++;
                                   }
                                   core[number].insertElementAt(this.slotsA[i].elementAt(j), currentInsert);

                              }

                         }
                    }

               }

          }

          if (core[0].size() > 0) {

               for (int number = 0; number < this.slotsB.length; number++) {

                    // success visits every start position where number+5 values still fit.
                    for (int success = 0; success < core[0].size() - 4 - number; success++) {

                         curValue = CardRules.valueAt(core[0], success);
                         isfour = true;
                         for (int i = 1; i < number + 5; i++) {

                              if (CardRules.valueAt(core[0], success + i) - curValue != i) {
                                   isfour = false;
                                   // When the run breaks at offset i, the loop's increment resumes
                                   // at the value that broke it. For core 3,4,5,6,7,9 and length
                                   // 5, start 0 records 3, and start 1 breaks at 9, which ends the
                                   // scan.
                                   success = success + i - 1;
                                   break;
                              }
                         }
                         if (isfour == true) {
                              this.slotsB[number].addElement(new Integer(curValue));
                         }
                    }
                    // Every longer run contains a shorter one, so the first length with no runs
                    // ends the search.
                    if (this.slotsB[number].size() == 0) {
                         break;
                    }
               }
          }

          if (core[1].size() > 0) {

               for (int number = 0; number < this.slotsC.length; number++) {

                    // The same scan over values held at least twice, starting at length 3.
                    for (int success = 0; success < core[1].size() - 2 - number; success++) {

                         curValue = CardRules.valueAt(core[1], success);
                         isfour = true;
                         for (int i = 1; i < number + 3; i++) {

                              if (CardRules.valueAt(core[1], success + i) - curValue != i) {
                                   isfour = false;
                                   success = success + i - 1;

                                   break;
                              }
                         }
                         if (isfour == true) {
                              this.slotsC[number].addElement(new Integer(curValue));
                         }
                    }

                    if (this.slotsC[number].size() == 0) {
                         break;
                    }
               }
          }

          if (core[2].size() > 0) {

               for (int number = 0; number < this.slotsD.length; number++) {

                    // The same scan over values held three times, starting at length 2.
                    for (int success = 0; success < core[2].size() - 1 - number; success++) {

                         curValue = CardRules.valueAt(core[2], success);
                         isfour = true;
                         for (int i = 1; i < number + 2; i++) {

                              if (CardRules.valueAt(core[2], success + i) - curValue != i) {
                                   isfour = false;
                                   success = success + i - 1;
                                   break;
                              }
                         }
                         if (isfour == true) {
                              this.slotsD[number].addElement(new Integer(curValue));
                         }
                    }

                    if (this.slotsD[number].size() == 0) {
                         break;
                    }
               }
          }

     }

     /* Removes the cards of the source combo from the expected list and classifies what is left. */
     public final void buildSequence() {
          // With a source, result is rebuilt as expected minus the combo's cards. Without one,
          // result keeps the constructor's copy.
          if (this.source != null) {
               this.result.removeAllElements();
               // Types 1 to 3 add count, count/2 or count/3 consecutive values from startValue,
               // with one, two or three copies of each. Types 4 and 5 add four copies of
               // startValue, and type 6 adds 16 and 17.
               if (this.source.type == 1) {
                    for (int i = 0; i < this.source.count; i++) {
                         this.pending.addElement(new Integer(this.source.startValue + i));
                    }
               } else if (this.source.type == 2) {
                    for (int i = 0; i < this.source.count / 2; i++) {
                         for (int j = 0; j < 2; j++) {
                              this.pending.addElement(new Integer(this.source.startValue + i));
                         }
                    }
               } else if (this.source.type == 3) {
                    for (int i = 0; i < this.source.count / 3; i++) {
                         for (int j = 0; j < 3; j++) {
                              this.pending.addElement(new Integer(this.source.startValue + i));
                         }
                    }
               } else if (this.source.type == 4) {
                    for (int i = 0; i < 4; i++) {
                         this.pending.addElement(new Integer(this.source.startValue));
                    }
               } else if (this.source.type == 5) {
                    for (int i = 0; i < 4; i++) {
                         this.pending.addElement(new Integer(this.source.startValue));
                    }
               } else if (this.source.type == 6) {
                    this.pending.addElement(new Integer(16));
                    this.pending.addElement(new Integer(17));
               }
               // Cards in extras are added only when extraMode is nonzero.
               if (this.source.extraMode != 0 && this.source.extras != null) {

                    for (int i = 0; i < this.source.extras.length; i++) {
                         this.pending.addElement(new Integer(this.source.extras[i]));
                    }

          }

          }

          if (this.pending.size() > 0) {
               // Only extras can put pending out of order, so it is sorted ascending only in that
               // case.
               if (this.source.extraMode != 0) {
                    Vector list = new Vector();
                    for (int i = 0; i < this.pending.size(); i++) {

                         int currentInsert = 0;
                         int curValue = CardRules.valueAt(this.pending, i);
                         for (; currentInsert < list.size() && curValue >= CardRules.valueAt(list, currentInsert);) {
                              currentInsert++;
                         }

                         list.insertElementAt(new Integer(curValue), currentInsert);
                    }
                    this.pending = list;
               }
               // An expected value equal to the largest value left in pending is dropped and used
               // up; all other values go to result. Every combo card is removed only when expected
               // runs from high to low. For example, expected 9,7,7,5,4,3 with pending 3,4,5
               // leaves 9,7,7.
               for (int i = 0; i < this.expected.size(); i++) {
                    int curValue = CardRules.valueAt(this.expected, i);

                    int largest = -1;

                    if (this.pending.size() > 0) {
                         largest = CardRules.valueAt(this.pending, this.pending.size() - 1);
                    }
                    if (curValue != largest) {
                         this.result.addElement(new Integer(curValue));
                    } else {
                         this.pending.removeElementAt(this.pending.size() - 1);
                    }

               }
          }

          // Classifies what is left. An empty result leaves every bucket empty.
          classifyRuns(this.result);
     }
}
