import java.util.Scanner;

import smile.Network;
import smile.SMILEException;

public class ImportantAdvises {

	/*
	 * Complete example using the two nodes prediction
	 */
	public static void main(String[] args) {

		try {
			Scanner scan=new Scanner(System.in);
			
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberAndImportant.xdsl"); 
			net.updateBeliefs();

			// Per dilemma, Read is predicted and its real value set before Important is predicted,
			// so the Important forecast is conditioned on the actual Read count of the same
			// dilemma.
			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){

				
				//Predict the Read node ---------------------------------------------
				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String Readnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();

				//Get the probabilities of the current Read node
				double[] ReadProbs = net.getNodeValue(Readnodename);
				
				//look for the biggest probability 
				double probmaxread=ReadProbs[0];
				int indexprobmaxread=0;
				// Strict > keeps the first maximum on ties. The index is printed as the item
				// count.
				for (int i = 1; i <ReadProbs.length; i++){
					if (ReadProbs[i] > probmaxread){
						probmaxread =ReadProbs[i];
						indexprobmaxread =i;
					}
				}

				//print the result
				System.out.println(new StringBuffer("the player is likely to read ").append(indexprobmaxread).append(" items for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmaxread*100)).append("%").append("\n").toString());

				System.out.println("How many did he/she really read?");
				int nbread=scan.nextInt();
				//Build the name of the state matching the number of items read

				String state = new StringBuffer("State").append(nbread).toString();

				// Create the name of the variable linked to the Read node which is V_IIRead_Dilemma
				String toevidence=new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();

				//We add the evidence in the network 
				net.setEvidence(toevidence,state);
				// This must run before the Important node is queried, or its distribution ignores
				// the Read evidence just set.
				net.updateBeliefs();
				
				//------------------------------------------------------------------------------------
				
				//predict the important node ---------------------------------
				// Create the name of the current Important node by concatening "V_IIImportant_Dilemma" and the value of the current dilemma
				String Importantnodename= new StringBuffer("V_IIImportant_Dilemma").append(currentdilemma).toString();

				//Get the probabilities of the current Important node
				double[] ImportantProbs = net.getNodeValue(Importantnodename);
				
				//look for the biggest probability 
				double probmaximp=ImportantProbs[0];
				int indexprobmaximp=0;
				// Same argmax as for Read, over the Important node's states.
				for (int i = 1; i <ImportantProbs.length; i++){
					if (ImportantProbs[i] > probmaximp){
						probmaximp =ImportantProbs[i];
						indexprobmaximp =i;
					}
				}

				//print the result
				System.out.println(new StringBuffer("the player is likely to find ").append(indexprobmaximp).append(" items important for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmaximp*100)).append("%").append("\n").toString());

				System.out.println("How many did he/she really find important?");
				int nbimp=scan.nextInt();
				//Build the name of the state matching the number of important items

				String stateimp = new StringBuffer("State").append(nbimp).toString();

				// Create the name of the variable linked to the Important node which is V_IIImportant_Dilemma
				String toevidenceimp=new StringBuffer("V_IIImportant_Dilemma").append(currentdilemma).toString();

				//We add the evidence in the network 
				net.setEvidence(toevidenceimp,stateimp);

				// Both evidences for this dilemma are propagated before the next dilemma is
				// predicted.
				net.updateBeliefs();
			}

		} 
		catch (SMILEException e) {
				// The handler is outside the loop, so an unknown node or state name ends the
				// session.
				System.out.println(e.getMessage() );
		}
	}
}
