import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

import smile.Network;
import smile.SMILEException;

public class Warningmessage {

	/*
	 * Warns the player when reading no item is the most probable outcome for the next dilemma
	 */
	public static void main(String[] args) throws JMSException {

		try {
			String user = "admin";
			String pass = "password";
			String broker = System.getProperty("broker", "tcp://localhost:61613");
			String topic = "test";
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberBayesian.xdsl"); 
			net.updateBeliefs();

			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){

				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();

				//Get the probabilities of the current Read node
				double[] Probs = net.getNodeValue(currentnodename);
				double probmax=Probs[0];
				int indexprobmax =0;

				//look for the biggest probability 
				for (int i = 1; i <Probs.length; i++){
					if (Probs[i] > probmax){
						probmax =Probs[i];
						indexprobmax =i;
					}
				}

				//si lire 0 item est l'état le plus probable, on recommande au joueur de prendre du temps à la prochaine décision pour lire les advises disponibles
				if (indexprobmax==0){
					// The percentage is truncated, so 0.457 prints 45%.
					System.out.println(new StringBuffer("Warning! you have a ").append((int)(probmax*100)).append("% chance to read ").append(indexprobmax).append(" items for next dilemma, take your time and read advises!").toString());
				}

				//Ask how many items the player really read for the current dilemma
				System.out.println(new StringBuffer("How many items did the player really read for dilemma number ").append(currentdilemma).append(" ?").toString());


				String s="";

				ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(user, pass, broker);
				Connection connection = factory.createConnection();
				// A broker admits only one open connection per client ID, so this ID must differ
				// from any other connection open at the same time.
				connection.setClientID("clientID2");
				connection.start();

				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				Topic destination = new ActiveMQTopic(topic);

				// The subscription is non-durable, so only counts published after this line are
				// received.
				MessageConsumer sub = session.createConsumer(destination);
				
				    // Get the message, waiting until one is received
					Message message = sub.receive();
				    if (message instanceof TextMessage) {
				        TextMessage txtmsg = (TextMessage) message;
				        System.out.println("Received message [" + txtmsg.getText() + "]");
				        s=txtmsg.getText();
				    }
				    else {
				    	System.out.println("Received message [" + message + "]");	
				   	}
				
				//Build the name of the state matching the number of items read

				String state = new StringBuffer("State").append(s).toString();
				
				// Closing frees the client ID before the next pass opens a new connection with it.
				connection.close();
				
				// Create the name of the variable linked to the Read node which is V_IIRead_Dilemma
				String toevidence=new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
				
				//We add the evidence in the network 
				net.setEvidence(toevidence,state);
				
				net.updateBeliefs();


			}
		} 
		catch (SMILEException e) {
				// The handler is outside the loop, so a failing evidence ends all remaining
				// dilemmas.
				System.out.println(e.getMessage() );
		}
	}
}
