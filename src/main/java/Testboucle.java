import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

import smile.Network;
import smile.SMILEException;

/*
 * Désolé les noms des fichiers, ce document n'a rien à voir avec des boucles.
 */
public class Testboucle {

	/*
	 * Sends the prediction on a topic and receives the number of items really read from another topic
	 */
	public static void main(String[] args) throws JMSException {

		try {
			
			String user = "admin";
			String pass = "password";
			String broker = System.getProperty("broker", "tcp://localhost:61613");
			String topic = "test";
			
			int indexprobmax;
			double probmax;
			// Load the network
			Network net = new Network();
			net.readFile("genie/NaziBBQ_v2_AdvisesNumberBayesian.xdsl"); 
			net.updateBeliefs();
			
			for(int currentdilemma=1;currentdilemma<9;currentdilemma++){
					
				// Create the name of the current Read node by concatening "V_IIRead_Dilemma" and the value of the current dilemma
				String currentnodename= new StringBuffer("V_IIRead_Dilemma").append(currentdilemma).toString();
					
				//Get the probabilities of the current Read node
				double[] Probs = net.getNodeValue(currentnodename);
				probmax=Probs[0];
				indexprobmax =0;
					
				//look for the biggest probability 
				for (int i = 1; i <Probs.length; i++){
					if (Probs[i] > probmax){
						probmax =Probs[i];
						indexprobmax =i;
					}
				}
				
				
				//print the result
				System.out.println(new StringBuffer("the player is likely to read ").append(indexprobmax).append(" items for dilemma number ").append(currentdilemma).append(" , with a probability of ").append((int)(probmax*100)).append("%").append("\n").toString());
				//Ask how many items the player really read for the current dilemma
				System.out.println(new StringBuffer("How many items did the player really read for dilemma number ").append(currentdilemma).append(" ?").toString());
				
								
				String s="";
				
				ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(user, pass, broker);
				Connection connection = factory.createConnection();
				// A broker admits only one open connection per client ID, so this one differs from
				// Outputclient's, which runs at the same time.
				connection.setClientID("clientID3");
				connection.start();

				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				// Outputclient prints what is published on testout.
				Topic destinationout = new ActiveMQTopic("testout");
				MessageProducer producer=session.createProducer(destinationout);
				// The prediction is sent as the plain text of the state index, for example "3".
				TextMessage messagesent=session.createTextMessage(indexprobmax+"");
			    Topic destination = new ActiveMQTopic(topic);
				// The topic subscription is non-durable, so it is made before the prediction is sent:
				// an answer to it is then not lost.
				MessageConsumer sub = session.createConsumer(destination);
				producer.send(messagesent);
				
				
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
				System.out.println(e.getMessage() );
		}
	}
}
